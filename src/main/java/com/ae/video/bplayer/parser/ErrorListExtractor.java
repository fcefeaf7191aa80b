/*
 * Takes the error text after its first blank line and splits it into one message per line; with no
 * errors it returns an empty array.
 */
package com.ae.video.bplayer.parser;

/**
 * The non fatal errors of a parse, one a line after ParseResult.nonFatalErrors's heading.
 */
public class ErrorListExtractor {

  public String[] convert(ParseResult result) {
    if (result.errorCount == 0) {
      return new String[0];
    }
    String text = result.nonFatalErrors;
    return text.substring(text.indexOf("\n\n") + 2).split("\n");
  }
}
