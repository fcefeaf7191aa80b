package com.ae.video.bplayer.callback;

import kotlin.Metadata;

/**
 * callback animation listener
 * */

public interface AnimationSeekListener {
   void endAnimation();
}
