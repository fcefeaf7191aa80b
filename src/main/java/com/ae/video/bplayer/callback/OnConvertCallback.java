/*
 * Callback receiving the non-null File produced by a successful conversion.
 */
package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * convert file callback
 * */

public interface OnConvertCallback {
   void convertSuccess(@NotNull File file);
}
