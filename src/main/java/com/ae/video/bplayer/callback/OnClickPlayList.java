package com.ae.video.bplayer.callback;

import kotlin.Metadata;

/**
 * click on menu play list
 * */

public interface OnClickPlayList {
   void onClickMenuPlayList(int pos);
}
