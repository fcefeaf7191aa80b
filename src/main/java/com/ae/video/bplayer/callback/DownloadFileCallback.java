/*
 * Callback receiving the non-null File produced by a successful download.
 */
package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * download file callback
 * */

public interface DownloadFileCallback {
   void downloadSuccess(@NotNull File file);
}
