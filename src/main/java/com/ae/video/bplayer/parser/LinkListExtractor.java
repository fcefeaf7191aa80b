package com.ae.video.bplayer.parser;

import com.ae.video.bplayer.subtitle.SubtitleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web addresses written in the entries' texts, in time order.
 */
public class LinkListExtractor {

  /**
   * Stopping at "<" ends a link before a following "<br />" instead of taking the tag into it.
   */
  private static final Pattern LINK = Pattern.compile("(?:https?://|www\\.)[^\\s<>\"]+");

  public String[] convert(ParseResult result) {
    List<String> links = new ArrayList<String>();
    for (SubtitleEntry entry : result.entries.values()) {
      Matcher m = LINK.matcher(entry.content);
      while (m.find()) {
        links.add(m.group());
      }
    }
    return links.toArray(new String[0]);
  }
}
