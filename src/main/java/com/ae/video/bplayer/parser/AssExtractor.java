/*
 * Turns ASS/SSA text into a ParseResult, using SrtExtractor's static helpers to read lines,
 * convert times, store entries and record errors. parse makes a single pass over the lines, and
 * convert lists the stored texts.
 */
package com.ae.video.bplayer.parser;

import com.ae.video.bplayer.subtitle.SubtitleEntry;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * ASS/SSA: the "Dialogue:" lines of the [Events] section, "Layer(or Marked),Start,End,Style,Name,
 * MarginL,MarginR,MarginV,Effect,Text" with "H:MM:SS.cc" times. Override blocks "{...}" are
 * dropped and "\N" breaks the line; each entry's style is its Style field.
 */
public class AssExtractor implements Parser {

  /**
   * Accepts times like "0:01:02.50": the hour has any number of digits, minutes and seconds have
   * one or two, and the fraction has one to three.
   */
  private static final Pattern TIME = Pattern.compile("\\d+:\\d{1,2}:\\d{1,2}\\.\\d{1,3}");

  public ParseResult parse(String name, InputStream source, String encoding) throws IOException,
      ParserException {
    List<String> lines = SrtExtractor.readLines(source, encoding);
    ParseResult result = new ParseResult();
    boolean inEvents = false;
    boolean sawEvents = false;
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i).trim();
      if (line.startsWith("[")) {
        // Every section header resets inEvents, so Dialogue lines under other sections, or before
        // any header, are skipped. sawEvents remembers that some Events section was seen.
        inEvents = line.equalsIgnoreCase("[Events]");
        sawEvents |= inEvents;
      } else if (inEvents && line.startsWith("Dialogue:")) {
        // The limit of 10 keeps commas inside the Text field, so "
        // 0,0:00:01.00,0:00:02.00,Default,,0,0,0,,Hi, you" gives ten fields ending with "Hi, you".
        String[] fields = line.substring("Dialogue:".length()).split(",", 10);
        if (fields.length < 10 || !TIME.matcher(fields[1].trim()).matches()
            || !TIME.matcher(fields[2].trim()).matches()) {
          SrtExtractor.reportError(result, "line " + (i + 1) + ": malformed dialogue line \"" + line + "\"");
          continue;
        }
        SubtitleEntry entry = new SubtitleEntry();
        entry.start = SrtExtractor.toMillis(fields[1].trim());
        entry.end = SrtExtractor.toMillis(fields[2].trim());
        entry.style = new Style(fields[3].trim());
        entry.content = fields[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "<br />");
        SrtExtractor.put(result, entry);
      }
    }
    // A file whose dialogue lines are all malformed still returns, holding only errors.
    if (!sawEvents) {
      throw new ParserException("Not an ASS/SSA file: no [Events] section");
    }
    result.indexByName();
    result.finished = true;
    return result;
  }

  /** The entries' texts, in time order. */
  public String[] convert(ParseResult result) {
    List<String> texts = new ArrayList<String>();
    for (SubtitleEntry entry : result.entries.values()) {
      texts.add(entry.content);
    }
    return texts.toArray(new String[0]);
  }
}
