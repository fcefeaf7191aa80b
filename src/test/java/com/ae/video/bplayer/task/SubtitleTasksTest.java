/*
 * Exercises the subtitle background tasks under Robolectric: ParseSubtitles detecting a file's
 * encoding and handing the stream on, UnzipFileTask pulling the subtitle entry out of a zip or
 * toasting an error, and ConvertSrtToVTTFile writing WebVTT. Each test writes its input into the
 * per-test temporary folder, starts a task, then drives the main looper through await until the
 * returned Job completes, and only then reads what the callback captured. Callbacks store into
 * one-element arrays because a lambda can only capture effectively final locals.
 */
package com.ae.video.bplayer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ae.video.bplayer.parser.SrtExtractor;
import com.ae.video.bplayer.parser.ParseResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlinx.coroutines.Job;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubtitleTasksTest {

  /**
   * One cue starting at 1.5 s. The unzip tests reuse it, and the conversion test expects its
   * comma-separated milliseconds to come out dotted.
   */
  private static final String SRT = "1\n00:00:01,500 --> 00:00:02,000\nHello, world\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final Application app = RuntimeEnvironment.getApplication();

  // The tasks work off the main thread and call back on it: run the main looper until the job ends.
  private static void await(Job job) throws InterruptedException {
    // 500 rounds of about 10 ms give the job roughly five seconds. idle() runs the callbacks
    // posted to the main thread so far, which the job needs before it can complete.
    for (int i = 0; i < 500 && !job.isCompleted(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // Fails here if the job is still running, rather than letting the caller's asserts read a
    // callback value that was never set.
    assertTrue(job.isCompleted());
  }

  private File write(String name, byte[] bytes) throws Exception {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), bytes);
    return file;
  }

  /**
   * Arguments come in pairs: an even index is an entry name and the next one is its text in UTF-8.
   * An odd count throws at i + 1, and every call writes the same sub.zip.
   */
  private File zip(String... namesAndTexts) throws Exception {
    File file = new File(tmp.getRoot(), "sub.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
      for (int i = 0; i < namesAndTexts.length; i += 2) {
        out.putNextEntry(new ZipEntry(namesAndTexts[i]));
        out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
      }
    }
    return file;
  }

  @Test
  public void parseSubtitlesDetectsTheEncodingAndHandsTheStreamOn() throws Exception {
    // Cyrillic text stored as windows-1251 bytes, so reading it back as UTF-8 would garble it. The
    // detector has to name that charset.
    String text = "1\n00:00:01,000 --> 00:00:02,000\nПривет, как дела? Это тест субтитров.\n";
    File srt = write("ru.srt", text.getBytes("windows-1251"));
    String[] encoding = new String[1];
    InputStream[] stream = new InputStream[1];
    ParseSubtitles task = new ParseSubtitles(srt.getPath(), "");
    task.setOnParseSubtitleCallback((in, enc) -> {
      stream[0] = in;
      encoding[0] = enc;
    });
    await(task.parseSub());

    assertEquals("WINDOWS-1251", encoding[0]);
    // The handed-on stream is parsed with the detected encoding. The cue is then looked up by its
    // start, 00:00:01,000 being 1000.
    ParseResult result = new SrtExtractor().parse("", stream[0], encoding[0]);
    assertEquals("Привет, как дела? Это тест субтитров.", result.entries.get(1000).content);
  }

  @Test
  public void parseSubtitlesOfAMissingFileDoesNotCallBack() throws Exception {
    // A path in the temporary folder that is never written.
    ParseSubtitles task = new ParseSubtitles(new File(tmp.getRoot(), "none.srt").getPath(), "");
    String[] encoding = new String[1];
    task.setOnParseSubtitleCallback((in, enc) -> encoding[0] = enc);
    await(task.parseSub());

    // The job has completed, so a null here means the callback never ran.
    assertNull(encoding[0]);
  }

  @Test
  public void unzipExtractsTheSubtitleEntry() throws Exception {
    // The subtitle sits in a subfolder with a language suffix, after a non-subtitle entry. The
    // test expects it to be found anyway and written as mtsubdata.srt in the output folder.
    File zip = zip("readme.txt", "not a subtitle", "Movie/movie.en.srt", SRT);
    File out = tmp.newFolder("out");
    File[] got = new File[1];
    await(new UnzipFileTask(app, file -> got[0] = file).callUnzipFile(zip.getPath(), out.getPath()));

    // The callback's file must carry the absolute path, since its getPath is compared with
    // getAbsolutePath.
    assertEquals(new File(out, "mtsubdata.srt").getAbsolutePath(), got[0].getPath());
    assertEquals(SRT, new String(Files.readAllBytes(got[0].toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void unzipWithoutASubtitleEntryCallsBackWithNothing() throws Exception {
    File zip = zip("readme.txt", "not a subtitle");
    File[] got = new File[1];
    await(new UnzipFileTask(app, file -> got[0] = file).callUnzipFile(zip.getPath(), tmp.getRoot().getPath()));

    assertNull(got[0]);
    // No toast either, so an archive without a subtitle is not reported as an error.
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void unzipOfACorruptZipShowsTheError() throws Exception {
    // The zip local-header signature followed by junk. ISO-8859-1 turns each char into one byte,
    // so the octal escapes become bytes 3 and 4.
    File zip = write("bad.zip", "PK\3\4 cut short".getBytes(StandardCharsets.ISO_8859_1));
    File[] got = new File[1];
    await(new UnzipFileTask(app, file -> got[0] = file).callUnzipFile(zip.getPath(), tmp.getRoot().getPath()));

    assertEquals("Unzip sub error", ShadowToast.getTextOfLatestToast());
    assertNull(got[0]);

    // An entry that fails midway: its deflate data (after the 30-byte header and the name) starts with a reserved block type.
    byte[] bytes = Files.readAllBytes(zip("movie.srt", SRT).toPath());
    // "movie.srt" is 9 chars, so byte 39 is the first deflate byte. Its low bits 1 and 11 mark a
    // final block of the reserved type.
    bytes[30 + "movie.srt".length()] = (byte) 0xFF;
    // Clears the first toast so the next assert can only pass on a new one.
    ShadowToast.reset();
    await(new UnzipFileTask(app, file -> got[0] = file).callUnzipFile(write("cut.zip", bytes).getPath(), tmp.getRoot().getPath()));
    assertEquals("Unzip sub error", ShadowToast.getTextOfLatestToast());
    assertNull(got[0]);
  }

  @Test
  public void convertSrtToVttWritesAWebVttFileWithDottedTimes() throws Exception {
    File srt = write("a.srt", SRT.getBytes(StandardCharsets.UTF_8));
    File[] got = new File[1];
    ConvertSrtToVTTFile task = new ConvertSrtToVTTFile(app);
    task.setCallback(file -> got[0] = file);
    // Unlike the other tasks, runConvert returns nothing. The job to await is read with getJob
    // after it has been started.
    task.runConvert(srt);
    await(task.getJob());

    // The header and a blank line come first, the cue number is kept, and 00:00:01,500 becomes
    // 00:00:01.500.
    assertEquals("WEBVTT\n\n1\n00:00:01.500 --> 00:00:02.000\nHello, world\n",
        new String(Files.readAllBytes(got[0].toPath()), StandardCharsets.UTF_8));
  }
}
