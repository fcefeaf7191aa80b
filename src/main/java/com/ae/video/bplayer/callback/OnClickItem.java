package com.ae.video.bplayer.callback;

import kotlin.Metadata;

/**
 * Callback click item
 * */

public interface OnClickItem {
   void onClickItem(int position);

   void onChangeColorProgress(float percent);
}
