/*
 * Joins the SrtExtractor blocks, adding one more newline after each so cues are parted by a blank
 * line, and encodes the text as UTF-8 bytes.
 */
package com.ae.video.bplayer.parser;

import java.nio.charset.StandardCharsets;

/**
 * The entries as an SRT file in UTF-8.
 */
public class BinaryEncoder {

  public byte[] convert(ParseResult result) {
    StringBuilder text = new StringBuilder();
    for (String block : new SrtExtractor().convert(result)) {
      text.append(block).append('\n');
    }
    return text.toString().getBytes(StandardCharsets.UTF_8);
  }
}
