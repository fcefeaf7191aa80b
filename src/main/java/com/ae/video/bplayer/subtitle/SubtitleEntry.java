/*
 * The extractors fill these public fields directly. style stays null except in entries built by
 * AssExtractor.
 */
package com.ae.video.bplayer.subtitle;

import com.ae.video.bplayer.parser.Style;

/**
 * One cue as the player shows it: times in ms, content as HTML (lines joined with "<br />"), and
 * the named style it refers to, if any.
 */
public class SubtitleEntry {

  public int start;

  public int end;

  public String content;

  public Style style;
}
