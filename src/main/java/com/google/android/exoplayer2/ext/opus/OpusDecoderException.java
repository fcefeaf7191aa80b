package com.google.android.exoplayer2.ext.opus;

import com.google.android.exoplayer2.decoder.DecoderException;

/**
 * Thrown when an Opus decoder error occurs.
 */
public final class OpusDecoderException extends DecoderException {

  /* package */ OpusDecoderException(String message) {
    super(message);
  }

  /* package */ OpusDecoderException(String message, Throwable cause) {
    // Carries the cause along so the original failure shows in the trace.
    super(message, cause);
  }

}
