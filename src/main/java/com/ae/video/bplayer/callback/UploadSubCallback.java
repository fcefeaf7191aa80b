package com.ae.video.bplayer.callback;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * callback upload subtitle
 * */

@Metadata(mv = {1, 7, 1}, k = 1, xi = 48, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&\u00a8\u0006\u0007"}, d2 = {"Lcom/ae/video/bplayer/callback/UploadSubCallback;", "", "uploadSubError", "", "uploadSubSuccess", "filePath", "", "demo_withDecoderExtensionsRelease"})
public interface UploadSubCallback {
   void uploadSubSuccess(@NotNull String filePath);

   void uploadSubError();
}
