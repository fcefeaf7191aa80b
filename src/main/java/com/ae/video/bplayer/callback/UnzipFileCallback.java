/*
 * Callback receiving the non-null File produced by a successful unzip.
 */
package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * unzip file callback
 * */

public interface UnzipFileCallback {
   void onUnzipSuccess(@NotNull File file);
}
