package com.ae.video.bplayer.parser;

/**
 * A named style that entries refer to (an ASS/SSA Style).
 */
public class Format {

  public String name;

  public Format(String name) {
    this.name = name;
  }
}
