package com.ae.video.bplayer.callback;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * download file callback
 * */

public interface DownloadFileCallback {
   void downloadSuccess(@NotNull File file);
}
