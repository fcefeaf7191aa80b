/*
 * Reuses SrtExtractor's parse unchanged and only changes where cues begin and which blocks count
 * as cues.
 */
package com.ae.video.bplayer.parser;

import java.util.List;

/**
 * WebVTT: a "WEBVTT" header block, then cues like SRT's with an optional id, "mm:ss.mmm" times
 * allowed and cue settings after the end time; NOTE, STYLE and REGION blocks are skipped.
 */
public class WebVttExtractor extends SrtExtractor {

  @Override
  int firstCueLine(List<String> lines) throws ParserException {
    // The first line must begin with "WEBVTT" once readLines has dropped any byte-order mark;
    // otherwise parse fails before it reads any cue.
    if (lines.isEmpty() || !lines.get(0).startsWith("WEBVTT")) {
      throw new ParserException("Not a WebVTT file: no WEBVTT header");
    }
    // The whole header block, up to its first blank line, is skipped, so header lines are never
    // read as cues.
    int i = 0;
    while (i < lines.size() && !lines.get(i).trim().isEmpty()) {
      i++;
    }
    return i;
  }

  @Override
  boolean isCue(String firstLine) {
    return !firstLine.startsWith("NOTE") && !firstLine.startsWith("STYLE") && !firstLine.startsWith("REGION");
  }
}
