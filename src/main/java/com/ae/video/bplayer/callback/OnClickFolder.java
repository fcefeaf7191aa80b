package com.ae.video.bplayer.callback;

/**
 * click on folder
 * */

public interface OnClickFolder {
   void onClickItem(int position);
}
