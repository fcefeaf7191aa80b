/*
 * Reports either the resolved download URL or, without any detail, that it failed.
 */
package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.NotNull;

/**
 * Download link of an OpenSubtitles subtitle
 * */
public interface GetLinkDownloadOpenSubCallback {
   void onSuccess(@NotNull String url);

   void onError();
}
