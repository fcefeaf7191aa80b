/*
 * Callback receiving a subtitle InputStream and encoding name, either of which may be null.
 */
package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.Nullable;

import java.io.InputStream;

public interface ParseSubtitleCallback {
   void onParseSubtitleCallback(@Nullable InputStream inputStream, @Nullable String encoding);
}
