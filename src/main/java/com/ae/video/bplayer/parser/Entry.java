package com.ae.video.bplayer.parser;

import com.ae.video.bplayer.subtitle.SubtitleEntry;

/**
 * A parsed cue: start, end (ms) and content (HTML, lines joined with "<br />") come from
 * SubtitleEntry, so the player can walk ParseResult.entries as SubtitleEntry.
 */
public class Entry extends SubtitleEntry {

  public Format format;
}
