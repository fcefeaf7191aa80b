/*
 * Parses SubRip text into a ParseResult and is the base of WebVttExtractor, which overrides the
 * hooks firstCueLine and isCue. parse reads all lines, starts at firstCueLine and cuts the rest
 * into blocks at blank lines. Each block that isCue accepts goes to addCue, which finds the time
 * line, builds a SubtitleEntry and stores it with put. AssExtractor shares the static helpers, and
 * convert writes the stored entries back out as numbered SRT blocks.
 */
package com.ae.video.bplayer.parser;

import com.ae.video.bplayer.subtitle.SubtitleEntry;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SubRip (SRT): blocks parted by blank lines, each an optional number, a time line
 * "hh:mm:ss,mmm --> hh:mm:ss,mmm" and the text lines.
 */
public class SrtExtractor implements Parser {

  // The hours may be left out and the comma may be a dot (so WebVTT times match too); anything
  // after the end time (VTT cue settings, SRT coordinates) is ignored.
  static final Pattern TIME_LINE = Pattern.compile(
      "((?:\\d+:)?\\d{1,2}:\\d{1,2}[,.]\\d{1,3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{1,2}[,.]\\d{1,3})(\\s.*)?");

  public ParseResult parse(String name, InputStream source, String encoding) throws IOException,
      ParserException {
    List<String> lines = readLines(source, encoding);
    ParseResult result = new ParseResult();
    int i = firstCueLine(lines);
    while (i < lines.size()) {
      if (lines.get(i).trim().isEmpty()) {
        i++;
        continue;
      }
      int from = i;
      // When this loop ends, i is at the next blank line or the end, so the block spans from..i-1
      // and the outer loop goes on from the blank line.
      while (i < lines.size() && !lines.get(i).trim().isEmpty()) {
        i++;
      }
      if (isCue(lines.get(from))) {
        addCue(result, lines, from, i);
      }
    }
    result.finished = true;
    return result;
  }

  /** Index of the first line that may start a cue block. */
  int firstCueLine(List<String> lines) throws ParserException {
    return 0;
  }

  /** Whether a block starting with this line is a cue (WebVTT also has NOTE, STYLE, REGION). */
  boolean isCue(String firstLine) {
    return true;
  }

  // The block's first line is its time line, or the number/id before it.
  private void addCue(ParseResult result, List<String> lines, int from, int to) {
    // In the block "12", "00:00:01,000 --> 00:00:02,000", "Hi", the time line is at from+1. A
    // first line holding "-->", or a one-line block, is taken as the time line itself, so a block
    // holding only a number is reported as malformed.
    int timeLine = lines.get(from).contains("-->") || to - from == 1 ? from : from + 1;
    Matcher m = TIME_LINE.matcher(lines.get(timeLine).trim());
    if (!m.matches()) {
      reportError(result, "line " + (timeLine + 1) + ": malformed time line \"" + lines.get(timeLine) + "\"");
      return;
    }
    SubtitleEntry entry = new SubtitleEntry();
    entry.start = toMillis(m.group(1));
    entry.end = toMillis(m.group(2));
    StringBuilder content = new StringBuilder();
    for (int i = timeLine + 1; i < to; i++) {
      // Text lines are joined with "<br />", so "Hi" and "there" become "Hi<br />there".
      content.append(i > timeLine + 1 ? "<br />" : "").append(lines.get(i));
    }
    entry.content = content.toString();
    put(result, entry);
  }

  static List<String> readLines(InputStream source, String encoding) throws IOException {
    // A null or empty encoding falls back to UTF-8; an unknown charset name makes Charset.forName
    // throw.
    Charset charset = encoding == null || encoding.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(encoding);
    BufferedReader reader = new BufferedReader(new InputStreamReader(source, charset));
    List<String> lines = new ArrayList<String>();
    String line;
    while ((line = reader.readLine()) != null) {
      // Only the first line loses a leading byte-order mark, so a first time line or a WEBVTT
      // header still matches.
      lines.add(lines.isEmpty() && line.startsWith("\uFEFF") ? line.substring(1) : line);
    }
    return lines;
  }

  /** "h:mm:ss,mmm", "mm:ss.mmm" or "h:mm:ss.cc" to ms. */
  static int toMillis(String time) {
    String[] parts = time.split("[:,.]");
    // The fraction is padded and then cut to three digits: "50" becomes "5000" and then 500 ms,
    // "5" gives 500, and "123" stays 123.
    int fraction = Integer.parseInt((parts[parts.length - 1] + "00").substring(0, 3));
    int seconds = 0;
    // The remaining parts are read as base-60 digits, so "01:02:03,004" gives 3723 s, or 3723004
    // ms, and "02:03.500" gives 123500.
    for (int i = 0; i < parts.length - 1; i++) {
      seconds = seconds * 60 + Integer.parseInt(parts[i]);
    }
    return seconds * 1000 + fraction;
  }

  // Keyed by start time; a cue starting at the same ms as an earlier one goes 1 ms later in the
  // key order instead of replacing it.
  static void put(ParseResult result, SubtitleEntry entry) {
    int key = entry.start;
    // Probing upward gives three cues that all start at 5000 ms the keys 5000, 5001 and 5002, in
    // the order they arrived. entry.start itself is not changed.
    while (result.entries.containsKey(key)) {
      key++;
    }
    result.entries.put(key, entry);
  }

  // A fault the rest of the file survives: counted and listed after the heading, one a line.
  static void reportError(ParseResult result, String message) {
    result.errorCount++;
    result.nonFatalErrors += message + "\n";
  }

  /** The entries back as SRT blocks. */
  public String[] convert(ParseResult result) {
    List<String> blocks = new ArrayList<String>();
    for (SubtitleEntry entry : result.entries.values()) {
      // Blocks are numbered again from 1 in key order, so numbers from the source are dropped, and
      // each block ends with a newline after its text.
      blocks.add((blocks.size() + 1) + "\n" + srtTime(entry.start) + " --> " + srtTime(entry.end) + "\n"
          + entry.content.replace("<br />", "\n") + "\n");
    }
    return blocks.toArray(new String[0]);
  }

  private static String srtTime(int ms) {
    // Hours do not wrap, so 3723004 ms gives "01:02:03,004" and 100 hours print as
    // "100:00:00,000".
    return String.format(Locale.ROOT, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
  }
}
