/*
 * Feeds each subtitle extractor a small text with one malformed cue and checks the result: entries
 * ordered by start time, times in milliseconds, markup kept or stripped, several text lines joined
 * with <br />, and the number of errors. The parse helper wraps a string as a UTF-8 stream, and
 * cues flattens the entries map into "start-end content" strings in its iteration order, so one
 * list comparison checks order, timing and text together. The last test shows that a WebVTT text
 * lacking its header line is refused.
 */
package com.ae.video.bplayer.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ae.video.bplayer.subtitle.SubtitleEntry;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParserTest {

  private static ParseResult parse(Parser parser, String text) throws Exception {
    return parser.parse("", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "UTF-8");
  }

  // "start-end content" of each entry, in the order the player walks them
  private static List<String> cues(ParseResult result) {
    List<String> cues = new ArrayList<String>();
    for (SubtitleEntry entry : result.entries.values()) {
      cues.add(entry.start + "-" + entry.end + " " + entry.content);
    }
    return cues;
  }

  @Test
  public void srtCuesInTimeOrderAndABadTimeLineIsReported() throws Exception {
    // The text begins with a byte order mark, which must not spoil the first cue; the seconds
    // field of cue 3 is not a number.
    ParseResult result = parse(new SrtExtractor(), "\uFEFF1\n00:00:01,000 --> 00:00:02,500\nHello\n\n"
        + "2\n00:00:03,000 --> 00:00:04,000\n<i>Two</i>\nlines\n\n"
        + "3\n00:00:0x,000 --> 00:00:06,000\nBroken\n\n"
        + "4\n01:01:05,250 --> 01:01:07,000\nLast\n");

    // Cue 3 is dropped and hours count: 01:01:05,250 is 3600000 + 60000 + 5250 = 3665250 ms. The
    // two text lines are joined with <br /> and the <i> tag is kept.
    assertEquals(List.of("1000-2500 Hello", "3000-4000 <i>Two</i><br />lines", "3665250-3667000 Last"), cues(result));
    assertEquals(1, result.errorCount);
    assertEquals(1, result.extractErrors().length);
    assertTrue(result.extractErrors()[0].startsWith("line 11:"));
  }

  @Test
  public void assDialoguesSortedWithTagsStrippedAndABadLineReported() throws Exception {
    // The dialogues are out of order, one uses a style the Styles section does not declare, and
    // the first has override tags and a comma inside its text.
    ParseResult result = parse(new AssExtractor(), "[Script Info]\nTitle: t\n\n[V4+ Styles]\n"
        + "Style: Default,Arial,20,&H00FFFFFF,&H000000FF,&H00000000,&H00000000,0,0,0,0,100,100,0,0,1,2,2,2,10,10,10,1\n\n"
        + "[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
        + "Dialogue: 0,0:00:05.00,0:00:07.50,Default,,0,0,0,,{\\i1}Second{\\i0}, with a comma\n"
        + "Dialogue: 0,0:00:01.20,0:00:03.00,Top,,0,0,0,,One\\NTwo\n"
        + "Dialogue: 0,0:00:0x.00,0:00:09.00,Default,,0,0,0,,Broken\n"
        + "Dialogue: 0,1:00:10.05,1:00:11.00,Default,,0,0,0,,Last\n");

    // Sorted by start, 1.20 s before 5.00 s; brace tags are removed, \N becomes <br />, and the
    // text keeps its own comma. Hundredths count 10 ms each, so 1:00:10.05 is 3600000 + 10000 + 50
    // = 3610050 ms.
    assertEquals(List.of("1200-3000 One<br />Two", "5000-7500 Second, with a comma", "3610050-3611000 Last"),
        cues(result));
    // The earliest entry is the one styled Top, though no Style line declares that name.
    assertEquals("Top", result.entries.firstEntry().getValue().style.name);
    // Two styles are held although the script declares only Default.
    assertEquals(2, result.stylesByName.size());
    assertEquals(1, result.errorCount);
  }

  @Test
  public void vttCuesWithIdsAndSettings() throws Exception {
    // Header lines after WEBVTT, a NOTE block and a cue id are skipped; the first timing leaves
    // out hours and carries cue settings.
    ParseResult result = parse(new WebVttExtractor(), "WEBVTT\nKind: captions\n\nNOTE a comment\n\n"
        + "intro\n00:01.000 --> 00:02.000 align:start position:10%\n<b>Hi</b>\n\n"
        + "00:00:03.500 --> 00:00:05.000\nTwo\nlines\n\n"
        + "01:00:00.000 --> 01:00:01.000\nLast\n");

    // 00:01.000 is read as minutes and seconds, giving 1000 ms; the settings after the end time
    // stay out of the content.
    assertEquals(List.of("1000-2000 <b>Hi</b>", "3500-5000 Two<br />lines", "3600000-3601000 Last"), cues(result));
    assertEquals(0, result.errorCount);
  }

  @Test(expected = ParserException.class)
  public void vttWithoutHeaderIsRefused() throws Exception {
    // This is SRT-shaped text with no WEBVTT first line, so the extractor throws.
    parse(new WebVttExtractor(), "1\n00:00:01,000 --> 00:00:02,000\nHello\n");
  }
}
