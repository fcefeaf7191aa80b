package com.ae.video.bplayer.subtitle;

/**
 * One cue as the player shows it: times in ms, content as HTML. The parser's Entry is one of these.
 */
public class SubtitleEntry {

  public int start;

  public int end;

  public String content;
}
