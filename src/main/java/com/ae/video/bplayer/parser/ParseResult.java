/*
 * Holds everything a subtitle parse produces: descriptive strings, error state, and the styles,
 * regions and timed entries. Each extract method and toBytes builds a fresh converter and passes
 * this object to it, so their output reflects whatever the parse has stored here.
 */
package com.ae.video.bplayer.parser;

import com.ae.video.bplayer.subtitle.SubtitleEntry;
import java.util.Hashtable;
import java.util.TreeMap;

public class ParseResult {

  public String id;

  public String title;

  public String language;

  public String name;

  public String version;

  public String author;

  public String[] extractTexts() {
    return new AssExtractor().convert(this);
  }

  public String[] extractLinks() {
    return new LinkListExtractor().convert(this);
  }

  public String[] extractEntries() {
    return new SrtExtractor().convert(this);
  }

  public byte[] toBytes() {
    return new BinaryEncoder().convert(this);
  }

  public boolean finished = false;

  public boolean fatal;

  public int errorCount = 0;

  public String nonFatalErrors = "List of non fatal errors produced during parsing:\n\n";

  public Hashtable<String, Style> stylesByName = new Hashtable<String, Style>();

  public Hashtable<String, Region> regionsByName = new Hashtable<String, Region>();

  /**
   * A TreeMap iterates in ascending key order, so indexByName visits entries in that order: with
   * entries at keys 100 and 500 sharing style name "Main", the style on key 100 is kept.
   */
  public TreeMap<Integer, SubtitleEntry> entries = new TreeMap<Integer, SubtitleEntry>();

  /**
   * Only this package or subclasses can create instances.
   */
  protected ParseResult() {
  }

  // Rebuilds the name index from the styles the entries refer to; the first style seen for a name wins.
  protected void indexByName() {
    Hashtable<String, Style> result = new Hashtable<String, Style>();
    for (SubtitleEntry entry : entries.values()) {
      Style style = entry.style;
      if (style != null) {
        String key = style.name;
        if (!result.containsKey(key)) {
          result.put(key, entry.style);
        }
      }
    }

    stylesByName = result;
  }

  public String[] extractErrors() {
    return new ErrorListExtractor().convert(this);
  }
}
