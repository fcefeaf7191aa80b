package com.ae.video.bplayer.callback;

import kotlin.Metadata;

/**
 * Callback click item
 * */

@Metadata(mv = {1, 7, 1}, k = 1, xi = 48, d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0007\n\u0002\b\u0002\n\u0002\u0010\b\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\bH&\u00a8\u0006\t"}, d2 = {"Lcom/ae/video/bplayer/callback/OnClickItem;", "", "onChangeColorProgress", "", "percent", "", "onClickItem", "position", "", "demo_withDecoderExtensionsRelease"})
public interface OnClickItem {
   void onClickItem(int position);

   void onChangeColorProgress(float percent);
}
