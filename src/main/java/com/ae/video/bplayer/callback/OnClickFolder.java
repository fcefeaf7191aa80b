package com.ae.video.bplayer.callback;

import kotlin.Metadata;

/**
 * click on folder
 * */

public interface OnClickFolder {
   void onClickItem(int position);
}
