package com.google.android.exoplayer2.ext.av1;

import com.google.android.exoplayer2.decoder.DecoderException;

/** Thrown when a libgav1 decoder error occurs. */
public final class Av1DecoderException extends DecoderException {

  /* package */ Av1DecoderException(String message) {
    // Package-private, so only code in this package can create these exceptions.
    super(message);
  }

  /* package */ Av1DecoderException(String message, Throwable cause) {
    super(message, cause);
  }
}
