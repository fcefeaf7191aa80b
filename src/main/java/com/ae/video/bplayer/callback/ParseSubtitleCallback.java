package com.ae.video.bplayer.callback;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

import java.io.InputStream;

@Metadata(mv = {1, 7, 1}, k = 1, xi = 48, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u001c\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H&\u00a8\u0006\b"}, d2 = {"Lcom/ae/video/bplayer/callback/ParseSubtitleCallback;", "", "onParseSubtitleCallback", "", "inputStream", "Ljava/io/InputStream;", "encoding", "", "demo_withDecoderExtensionsRelease"})
public interface ParseSubtitleCallback {
   void onParseSubtitleCallback(@Nullable InputStream inputStream, @Nullable String encoding);
}
