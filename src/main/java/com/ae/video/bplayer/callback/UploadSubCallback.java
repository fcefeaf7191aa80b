/*
 * Upload outcome callback: success gets a non-null file path, while error gets nothing.
 */
package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.NotNull;

/**
 * callback upload subtitle
 * */

public interface UploadSubCallback {
   void uploadSubSuccess(@NotNull String filePath);

   void uploadSubError();
}
