package com.ae.video.bplayer.callback;

/**
 * click on menu play list
 * */

public interface OnClickPlayList {
   void onClickMenuPlayList(int pos);
}
