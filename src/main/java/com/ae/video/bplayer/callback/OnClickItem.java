/*
 * Callback reporting an int item position and a float progress percent.
 */
package com.ae.video.bplayer.callback;

/**
 * Callback click item
 * */

public interface OnClickItem {
   void onClickItemPosition(int position);

   void onChangeColorProgress(float percent);
}
