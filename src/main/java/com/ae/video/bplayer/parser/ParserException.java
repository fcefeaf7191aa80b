/*
 * Thrown out of parse, so the caller gets no partial ParseResult for that source.
 */
package com.ae.video.bplayer.parser;

/**
 * The source is not of the extractor's format at all; smaller faults are listed in the result.
 */
public class ParserException extends Exception {

  public ParserException(String message) {
    super(message);
  }
}
