package com.ae.video.bplayer.callback;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * choose file callback
 * */

@Metadata(mv = {1, 7, 1}, k = 1, xi = 48, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006"}, d2 = {"Lcom/ae/video/bplayer/callback/ChooseFileCallback;", "", "chooseFile", "", "file", "Ljava/io/File;", "demo_withDecoderExtensionsRelease"})
public interface ChooseFileCallback {
   void chooseFile(@NotNull File file);
}
