package com.google.android.exoplayer2.ext.ffmpeg;

import com.google.android.exoplayer2.decoder.DecoderException;

/**
 * Thrown when an FFmpeg decoder error occurs.
 */
public final class FfmpegDecoderException extends DecoderException {

  /* package */ FfmpegDecoderException(String message) {
    // Package-private, so only classes in this package can create this exception.
    super(message);
  }

  /* package */ FfmpegDecoderException(String message, Throwable cause) {
    // Keeps the cause attached so the underlying failure stays in the stack trace.
    super(message, cause);
  }

}
