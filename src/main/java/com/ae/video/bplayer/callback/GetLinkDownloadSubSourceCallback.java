/*
 * A single method receives the non-null download URL once it is resolved.
 */
package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.NotNull;

/**
 * Download link of a SubSource subtitle
 * */
public interface GetLinkDownloadSubSourceCallback {
   void onLinkReceived(@NotNull String url);
}
