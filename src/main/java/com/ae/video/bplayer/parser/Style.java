/*
 * Holds only the name, which AssExtractor trims from the Dialogue line.
 */
package com.ae.video.bplayer.parser;

/**
 * A named style that entries refer to (an ASS/SSA Style).
 */
public class Style {

  public String name;

  public Style(String name) {
    this.name = name;
  }
}
