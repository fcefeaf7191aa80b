/*
 * Reads a named input stream in a given text encoding into a ParseResult, and turns a finished
 * result into some other form.
 */
package com.ae.video.bplayer.parser;

import java.io.IOException;
import java.io.InputStream;

public interface Parser {
  public ParseResult parse(String name, InputStream source, String encoding) throws IOException,
      ParserException;

  public Object convert(ParseResult result);
}
