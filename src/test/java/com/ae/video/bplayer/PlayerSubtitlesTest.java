/*
 * Starts PlayerActivity with path, name, video_id, size, sub_path and source extras and drives its
 * subtitle features through the UI. It covers cues from a file or the file chooser, style settings
 * read from PrefUtils, delay and switching cues off, search plus download through DownloadManager,
 * and the cast handoff. start() must run first in each test, and startServer() before it whenever
 * HTTP is needed; the server's port reaches the player through the bplayer.subtitle.server system
 * property. runUntil() advances the main looper while real time passes, and cue() reads what vSub
 * and tvSub show.
 */
package com.ae.video.bplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.stubs.SubtitleServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.CastyPlayer;

/** The player's subtitle jobs, the player started as VideoFragment starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSubtitlesTest {

    /**
     * Two cues: "One" from 500 to 1200 ms and "Two" from 2000 to 2600 ms, with no cue in between.
     */
    private static final String SRT = "1\n00:00:00,500 --> 00:00:01,200\nOne\n\n2\n00:00:02,000 --> 00:00:02,600\nTwo\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerActivity activity;
    private SubtitleServer server;

    @After
    public void stopServer() {
        // Stops the server after each test; tests that never started one leave it null.
        if (server != null) server.stop();
    }

    private void startServer() throws Exception {
        // Port 0 lets the server take any free port, which getPort() then reports.
        server = new SubtitleServer(0, new File("stubs/server/catalogue"));
        server.start();
        System.setProperty("bplayer.subtitle.server", "http://127.0.0.1:" + server.getPort());
    }

    private void start(String subPath) {
        // Registers the codecs before the activity is built so the clip can be decoded.
        HostCodecs.register();
        // the host's downloads provider, which the player checks is enabled before it enqueues
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        Intent intent = new Intent().putExtra("path", new File("src/test/resources/media/clip.mp4").getAbsolutePath())
                .putExtra("name", "clip").putExtra("video_id", "1").putExtra("size", "1000")
                .putExtra("sub_path", subPath).putExtra("source", "local");
        // setup() drives the activity through create, start and resume, so playback begins before
        // this returns.
        activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static void runUntil(BooleanSupplier condition) {
        // Fails after 15 s of wall-clock time.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each pass moves the main looper's clock 20 ms forward and runs what falls due, while
            // the short real sleep lets other threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a silent exit from the wait.
                throw new AssertionError(e);
            }
        }
    }

    private long position() {
        return activity.player.getCurrentPosition();
    }

    /** The cue on screen, or "". */
    private String cue() {
        // A hidden vSub counts as no cue even if tvSub still holds old text.
        return activity.findViewById(R.id.vSub).getVisibility() == View.VISIBLE
                ? activity.<TextView>findViewById(R.id.tvSub).getText().toString() : "";
    }

    /** Plays on until the cue shows; asserts the position it showed at (the loop ticks every 100 ms). */
    private void cueShows(String text, long from, long to) {
        runUntil(() -> cue().equals(text));
        long at = position();
        // The upper slack absorbs the polling lag: "One" (500 to 1200) passes when seen anywhere
        // from 500 to 1450 ms.
        assertTrue(text + " at " + at, at >= from && at <= to + 250);
    }

    private void replay(String text, long from, long to) {
        // Rewinds so that a cue whose time has already passed plays again.
        activity.player.seekTo(0);
        cueShows(text, from, to);
    }

    private static File write(String name, String text) throws Exception {
        // Written to external storage, which is the folder the file chooser lists.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        // Runs the handlers the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int item) {
        activity.findViewById(R.id.imgSubtitle).performClick();
        choose(dialog().getListView(), item);
    }

    /** Taps the settings button, then a row of each popup that opens. */
    private void settings(int... rows) {
        activity.findViewById(R.id.imgSettingx).performClick();
        for (int row : rows) {
            // Reads the latest popup on each pass, because each clicked row opens a new popup.
            shadowOf(app).getLatestPopupWindow().getContentView()
                    .findViewById(row).performClick();
        }
    }

    @Test
    public void subtitleFromTheExtraAndFromOpenShowInTimeWithPlayback() throws Exception {
        // The path goes in as the sub_path extra, so cues show without any menu action.
        start(write("clip.srt", SRT).getAbsolutePath());
        cueShows("One", 500, 1200);
        cueShows("", 1200, 2000);
        cueShows("Two", 2000, 2600);

        write("b.vtt", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nVtt cue\n");
        // Empty contents are enough: the chooser filters by extension, so c.ass is listed and
        // d.txt is not.
        write("c.ass", "");
        write("d.txt", "");
        menu(0);
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("optional-identifier");
        // The file list is the first child of the dialog's custom frame.
        ListView files = (ListView) ((ViewGroup) chooser.requireDialog().findViewById(androidx.appcompat.R.id.custom))
                .getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) names.add(String.valueOf(files.getAdapter().getItem(i)));
        assertTrue(names.toString(), names.containsAll(asList("b.vtt", "c.ass", "clip.srt")) && !names.contains("d.txt"));
        choose(files, names.indexOf("b.vtt"));
        // The VTT cue replaces the SRT ones and shows from 1000 to 2000 ms.
        replay("Vtt cue", 1000, 2000);
    }

    @Test
    public void styleSizeColourDelayAndOff() throws Exception {
        String[] colours = app.getResources().getStringArray(R.array.color_code);
        String[] sizes = app.getResources().getStringArray(R.array.subtitle_size);
        // as Subtitle settings stores them
        PrefUtils.saveToPrefs(app, "index_color_subtitle", 1);
        PrefUtils.saveToPrefs(app, "percent_alpha_text_sub", 0.6f);
        PrefUtils.saveToPrefs(app, "config_text_style", 1);
        PrefUtils.saveToPrefs(app, "index_subtitle_size", 4);
        PrefUtils.saveToPrefs(app, "index_color_subtitle_background", 2);
        PrefUtils.saveToPrefs(app, "percent_alpha_sub_background", 0.25f);
        start(write("clip.srt", SRT).getAbsolutePath());
        TextView tvSub = activity.findViewById(R.id.tvSub);
        assertEquals(Color.parseColor(colours[1]), tvSub.getCurrentTextColor());
        assertEquals(0.6f, tvSub.getAlpha(), 0.001);
        assertEquals(Typeface.BOLD, tvSub.getTypeface().getStyle());
        assertEquals(Float.parseFloat(sizes[4]), tvSub.getTextSize(), 0.01);
        ColorDrawable background = new ColorDrawable(Color.parseColor(app.getResources().getStringArray(R.array.subtitle_background)[2]));
        // An alpha fraction of 0.25 gives 0.25 × 255 = 63.75, and the player keeps 63 with the
        // fraction dropped.
        background.setAlpha(63);
        assertEquals(background.getColor(), ((ColorDrawable) activity.findViewById(R.id.vSub).getBackground()).getColor());

        settings(R.id.vSubSetting, R.id.vSubtitleSize);
        choose(dialog().getListView(), 7);
        assertEquals(Float.parseFloat(sizes[7]), tvSub.getTextSize(), 0.01);
        settings(R.id.vSubSetting, R.id.vSubtitleColor);
        RecyclerView grid = dialog().findViewById(R.id.rcColor);
        // Lets the grid lay out its rows, since a view holder exists only after layout.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(Color.parseColor(colours[3]), tvSub.getCurrentTextColor());

        settings(R.id.vDelaySubtitle);
        AlertDialog delay = dialog();
        delay.findViewById(R.id.imgAddSecond).performClick();
        delay.findViewById(R.id.imgAddSecond).performClick();
        delay.findViewById(R.id.imgDivSecond).performClick();
        // Two increments and one decrement show "1s", so each tap moves the delay by one second.
        assertEquals("1s", delay.<TextView>findViewById(R.id.tvTimeDelay).getText().toString());
        delay.findViewById(R.id.tvApply).performClick();
        // A 1 s delay shifts "One" from 500–1200 to 1500–2200 ms.
        replay("One", 1500, 2200);

        menu(3);
        // Menu row 3 hides the cue view at once.
        assertEquals(View.GONE, activity.findViewById(R.id.vSub).getVisibility());
        activity.player.seekTo(0);
        // Checks on every tick until playback is past 2800 ms, beyond the end of both cues, that
        // the view never shows again.
        runUntil(() -> {
            assertEquals(View.GONE, activity.findViewById(R.id.vSub).getVisibility());
            return position() > 2800;
        });
    }

    /** Types the query into the search-by-name dialog and taps Find. */
    private void find(AlertDialog search, String query) {
        search.<EditText>findViewById(R.id.edtSearch).setText(query);
        search.findViewById(R.id.tvFind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for both sites' results; each row as "site: name". */
    private ListView results(List<String> expected) {
        // Results from both sites arrive asynchronously, so this waits until the row count matches
        // before it reads each row through the adapter.
        runUntil(() -> {
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
            return list != null && list.getAdapter().getCount() == expected.size();
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(row.<TextView>findViewById(R.id.tvSource).getText() + ": " + row.<TextView>findViewById(R.id.tvName).getText());
        }
        assertEquals(expected, rows);
        return list;
    }

    /** The host's part: fetches the enqueued request from the stand-in, writes it where asked and reports it done. */
    private void completeDownload(int count) throws Exception {
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // Waits for the player's request to be enqueued; the count also shows that no other
        // request was added.
        runUntil(() -> downloads.getRequestCount() == count);
        // The shadow numbers requests from 0, so the first download has id 0 and the second id 1.
        long id = count - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        // Keeps the path but swaps the scheme and host for the local server, so the file comes
        // from the catalogue.
        URL url = new URL(request.getUri().toString().replaceFirst("^https?://[^/]+", "http://127.0.0.1:" + server.getPort()));
        try (InputStream in = url.openStream()) {
            Files.write(new File(request.getDestination().getPath()).toPath(), in.readAllBytes());
        }
        // The status is set before the broadcast so that the player's lookup of this id reports
        // success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void searchListsBothSitesAndThePickedSubtitleIsDownloadedAndShown() throws Exception {
        startServer();
        start(null);
        // another app's download completing, before any of the player's
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        menu(2);
        AlertDialog search = dialog();
        TextView content = search.findViewById(R.id.tvContent);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // Picking row 26 puts French into the dialog text, as the next assertion checks.
        choose(dialog().findViewById(R.id.lvLanguage), 26);
        assertTrue(content.getText().toString(), content.getText().toString().contains("French"));
        find(search, "Paper Harbor");
        // One row per site, listed in this order.
        ListView list = results(asList("OpenSubtitles: Paper.Harbor.2019.fre.srt", "SubSource: Paper.Harbor.2019"));
        choose(list, 0);
        completeDownload(1);
        replay("Les bateaux sont encore en retard.", 1000, 3000);

        menu(2);
        find(dialog(), "Night Shift Radio-1x2");
        list = results(asList("OpenSubtitles: Night.Shift.Radio.S01E02.fre.srt", "SubSource: Night.Shift.Radio.S01E02"));
        // Picks the second site's row; its download is the second request.
        choose(list, 1);
        completeDownload(2);
        replay("Bon retour dans l'équipe de nuit.", 500, 2500);

        menu(2);
        find(dialog(), "No Such Film");
        // A query with no results on either site ends in this toast.
        runUntil(() -> "No subtitles available at this time.".equals(ShadowToast.getTextOfLatestToast()));
        // an empty box asks for a name
        menu(2);
        find(dialog(), "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please enter the name of the movie or series", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castConnectHandsTheVideoAndTheUploadedVttToTheCastPlayer() throws Exception {
        startServer();
        start(write("clip.srt", SRT).getAbsolutePath());
        // Cleared so that the wait below sees only this handoff.
        CastyPlayer.loaded = null;
        Casty.connectListener.onConnected();
        runUntil(() -> CastyPlayer.loaded != null);
        // The cast player receives the local file path as the video URL.
        assertEquals(new File("src/test/resources/media/clip.mp4").getAbsolutePath(), CastyPlayer.loaded.url);
        try (InputStream in = new URL(CastyPlayer.loaded.subtitleUrl).openStream()) {
            String vtt = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The upload is the SRT turned into WebVTT: a WEBVTT header is added and the
            // millisecond commas become dots.
            assertTrue(vtt, vtt.startsWith("WEBVTT\n\n1\n00:00:00.500 --> 00:00:01.200\nOne\n"));
        }

        // a refused upload hands the video on without the subtitle
        CastyPlayer.loaded = null;
        server.setRefuseUploads(true);
        Casty.connectListener.onConnected();
        runUntil(() -> CastyPlayer.loaded != null);
        // When the upload is refused, the video is still handed over, with an empty subtitle URL.
        assertEquals("", CastyPlayer.loaded.subtitleUrl);
        // Local cues keep showing after the failed handoff.
        replay("Two", 2000, 2600);
    }
}
