package com.ae.video.bplayer.callback;

/**
 * callback animation listener
 * */

public interface AnimationSeekListener {
   void endAnimation();
}
