/*
 * Each test starts a PlayerActivity through open, which clears ExoPlayer's cached decoder lookup
 * and optionally registers HostCodecs, then usually waits with until for the READY state. The main
 * looper only moves when told, so every helper that should let time pass calls idle. Synthetic
 * gestures are built from raw MotionEvents in the given view's coordinates. Preferences and the
 * music stream volume are set before the activity opens whenever a test depends on them. Static
 * helpers such as clip, local and playing are shared with other tests.
 */
package com.ae.video.bplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ae.video.bplayer.playlist.FoldersTabTest;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Playback jobs of the player, each started by an intent as VideoFragment sends it (screen 320 x 470 px). */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * The application whose preferences, content resolver and audio service the tests read and
     * change.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** 3 s, 96 x 64 H.264 + AAC. */
    public static File clip() throws Exception {
        // The clip comes from the test classpath; turning its URI into a File works only while the
        // resource is a plain file, not an entry inside a jar.
        return new File(PlayerActivityTest.class.getResource("/media/clip.mp4").toURI());
    }

    /** The extras VideoFragment sends. */
    static Intent local(File video, String id) {
        // Unlike BPlayerHost, size is sent as display text and the caller picks video_id; tests
        // use "7" and "8" to get two distinct videos of the same file.
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("path", video.getPath())
                .putExtra("name", "Clip").putExtra("video_id", id).putExtra("size", "21 KB").putExtra("sub_path", "")
                .putExtra("source", "local");
    }

    /** Starts the player, with the host's decoders or without; ExoPlayer keeps the decoders it found. */
    static ActivityController<PlayerActivity> open(Intent intent, boolean decoders) {
        // Clearing the cache makes this open look up decoders again, so the decoders flag takes
        // effect even after an earlier open in the same JVM.
        MediaCodecUtil.clearDecoderInfoCache();
        if (decoders) HostCodecs.register();
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    public static ActivityController<PlayerActivity> playing(Intent intent) throws InterruptedException {
        ActivityController<PlayerActivity> controller = open(intent, true);
        // Returns only once the player reports READY, or fails through until after 10 s.
        until(() -> controller.get().player.getPlaybackState() == Player.STATE_READY);
        return controller;
    }

    static PlayerActivity play(Intent intent) throws InterruptedException {
        return playing(intent).get();
    }

    /** ExoPlayer moves on only while the clock does. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; each pass moves the simulated clock 20 ms and sleeps 2
        // ms for real so other threads can run.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle(20);
            Thread.sleep(2);
        }
    }

    static void idle(long ms) {
        // idleFor with 0 runs only the tasks already due at the current simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, long down, long at, int action, float x, float y) {
        // The last argument is the meta state; x and y are in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /**
     * Down and up 50 ms apart make a tap, and the 600 ms idle passes the double-tap window, so a
     * single-tap handler has fired before the caller checks.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        idle(600);
    }

    static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        // The second down comes 100 ms after the first, inside the double-tap window; the 1000 ms
        // idle lets seek labels and delayed hides run.
        touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 100, t + 150, MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    /**
     * All events share down time t, and two moves go to the midpoint and then the target. For
     * example, 100,200 to 140,200 sends moves at x 120 and 140. With release false no up is sent,
     * so the caller can check the mid-gesture state and end it itself.
     */
    static void drag(View view, float x, float y, float toX, float toY, boolean release) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(view, t, t + 40, MotionEvent.ACTION_MOVE, toX, toY);
        if (release) touch(view, t, t + 60, MotionEvent.ACTION_UP, toX, toY);
    }

    static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the settings popup, clicks the given row in it and returns that settings popup, not
     * any popup or dialog the row opens.
     */
    static PopupWindow settingsRow(PlayerActivity activity, int row) {
        activity.findViewById(R.id.imgSettingx).performClick();
        PopupWindow settings = shadowOf(activity.getApplication()).getLatestPopupWindow();
        settings.getContentView().findViewById(row).performClick();
        idle(0);
        return settings;
    }

    @Test
    public void localVideoPlaysPausesAndSeeksOnTheTimeBar() throws Exception {
        File video = clip();
        PlayerActivity activity = play(local(video, "7"));
        assertEquals("Clip", text(activity, R.id.tvTitle));
        // The 3 s clip shows its duration as 00:03.
        assertEquals("00:03", text(activity, R.id.tvDuration));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Waiting past 1.6 s makes the position label read 00:02 once paused.
        until(() -> activity.player.getCurrentPosition() > 1600);
        View button = activity.findViewById(R.id.imgPlayPause);
        button.performClick();
        idle(0);
        assertFalse(activity.player.getPlayWhenReady());
        assertEquals("Play", button.getContentDescription());
        assertEquals("00:02", text(activity, R.id.tvPosition));
        button.performClick();
        idle(0);
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals("Pause", button.getContentDescription());

        // a tap shows the controls; dragging the time bar to its middle shows 1.5 s and seeks there
        tap(activity.findViewById(R.id.touchView), 160, 235);
        View bar = activity.findViewById(R.id.timebar);
        float y = bar.getHeight() / 2f;
        // Dragging from 10 % to 50 % of the bar updates the label to 00:02 while the finger is
        // down. The player seeks only on the up event below, to half of 3 s, which is 1500 ms
        // within 50.
        drag(bar, bar.getWidth() * 0.1f, y, bar.getWidth() * 0.5f, y, false);
        assertEquals("00:02", text(activity, R.id.tvPosition));
        touch(bar, 0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, bar.getWidth() * 0.5f, y);
        assertEquals(1500, activity.player.getCurrentPosition(), 50);

        // another app opens the file by its Uri
        PlayerActivity viewed = play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video), app, PlayerActivity.class));
        // Without the extras, the title falls back to Unknown.
        assertEquals("Unknown", text(viewed, R.id.tvTitle));
        until(() -> viewed.player.getCurrentPosition() > 500);
        // ... or by a content:// uri, here the media store's
        Uri stored = FoldersTabTest.addVideo("clip.mp4", "Movies/");
        try (Cursor c = app.getContentResolver().query(stored, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            Files.createDirectories(Paths.get(c.getString(0)).getParent());
            Files.copy(video.toPath(), Paths.get(c.getString(0)));
        }
        PlayerActivity content = play(new Intent(Intent.ACTION_VIEW, stored, app, PlayerActivity.class));
        until(() -> content.player.getCurrentPosition() > 500);
        // its file descriptor closed without a load error (Robolectric needs java.io opened: pom.xml)
        assertEquals(List.of(), ShadowLog.getLogsForTag("LoadTask"));
        // ... or by its path without a source, which plays as a local file
        Intent bare = local(video, "8");
        bare.removeExtra("source");
        PlayerActivity local = play(bare);
        until(() -> local.player.getCurrentPosition() > 500);
    }

    @Test
    public void doubleTapsSeekOrPauseAndDragsSeekOrSetBrightnessAndVolume() throws Exception {
        PrefUtils.saveToPrefs(app, "seek_time", 0); // 5 s
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at volume 6 means the two steps of the later swipe give 8.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        PlayerActivity activity = play(local(clip(), "7"));
        View touchView = activity.findViewById(R.id.touchView);
        until(() -> activity.player.getCurrentPosition() > 300);
        // A center double tap pauses; with double_tap_pause_enable off, a second one must leave
        // playback paused.
        doubleTap(touchView, 160, 235);
        assertFalse(activity.player.getPlayWhenReady());
        PrefUtils.saveToPrefs(app, "double_tap_pause_enable", false);
        doubleTap(touchView, 160, 235);
        assertFalse(activity.player.getPlayWhenReady());

        long at = activity.player.getCurrentPosition();
        // A 40 px sideways drag shows a +2 s preview without seeking; the seek to at + 2000
        // happens only on the up event.
        drag(touchView, 100, 200, 140, 200, false);
        assertTrue(text(activity, R.id.time_seek_to).endsWith("[+00:02]"));
        assertEquals(at, activity.player.getCurrentPosition());
        touch(touchView, 0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 140, 200);
        assertEquals(at + 2000, activity.player.getCurrentPosition());

        TextView seekLabel = (TextView) ((ViewGroup) activity.findViewById(R.id.ytOverlay)).getChildAt(0);
        // A double tap near the left edge seeks back 5 s; from about 2 s in, the position stops at
        // 0.
        doubleTap(touchView, 20, 235);
        assertEquals("-5s", seekLabel.getText().toString());
        assertEquals(0, activity.player.getCurrentPosition());
        // Near the right edge it seeks forward 5 s, but the clip is only 3 s long, so the check
        // asks only for a position past 2.5 s.
        doubleTap(touchView, 300, 235);
        assertEquals("+5s", seekLabel.getText().toString());
        assertTrue(activity.player.getCurrentPosition() > 2500);

        // up on the left: 120 px = 20 % brighter; up on the right: 60 px = 2 volume steps
        drag(touchView, 50, 240, 50, 120, true);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("20%", text(activity, R.id.label_action_swipe));
        drag(touchView, 270, 250, 270, 190, true);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void lockResizeSpeedRotateMuteAndDecoderButtons() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 6 is the value the second mute click must restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        PlayerActivity activity = play(local(clip(), "7"));
        View touchView = activity.findViewById(R.id.touchView);
        View topBar = activity.findViewById(R.id.exo_top_bar);
        View unlock = activity.findViewById(R.id.imgLocked);
        tap(touchView, 160, 235);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        activity.findViewById(R.id.imgLock).performClick();
        // The 3.5 s idle lets the controls hide; while locked, a tap keeps the bars hidden and
        // shows only the unlock button.
        idle(3500);
        assertEquals(View.GONE, topBar.getVisibility());
        tap(touchView, 160, 235);
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        tap(touchView, 160, 235);
        assertEquals(View.VISIBLE, topBar.getVisibility());

        StringBuilder modes = new StringBuilder();
        // Five clicks show the resize modes cycling with a period of four: 2, 1, 4, 0, then 2
        // again, each with its label in tvToast.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.imgFullScreen).performClick();
            modes.append(activity.playerView.getResizeMode() + " " + text(activity, R.id.tvToast) + ", ");
        }
        assertEquals("2 STRECTH, 1 CROP, 4 100%, 0 FIT TO SCREEN, 2 STRECTH, ", modes.toString());
        // A second activity for another video id opens in mode 2, so the mode outlives the
        // activity; the speed check below does the same for 1.5.
        assertEquals(2, open(local(clip(), "8"), true).get().playerView.getResizeMode());

        activity.findViewById(R.id.imgSpeed).performClick();
        // Item 5 of the speed dialog's list is 1.5x.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(5);
        assertEquals(1.5f, activity.player.getPlaybackParameters().speed, 0f);
        assertEquals(1.5f, open(local(clip(), "8"), true).get().player.getPlaybackParameters().speed, 0f);

        activity.findViewById(R.id.imgRotate).performClick();
        // Rotate toggles between portrait and sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.findViewById(R.id.imgRotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        View mute = activity.findViewById(R.id.imgVolume);
        // Mute drops the music stream to 0, and the second click brings back the 6 it had.
        mute.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        mute.performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // HW -> SW: a new player goes on from the same position, at the stored speed
        long at = activity.player.getCurrentPosition();
        Player old = activity.player;
        activity.findViewById(R.id.tvHw).performClick();
        assertEquals("SW", text(activity, R.id.tvHw));
        assertFalse(PlayerSettings.isHardwareDecoding());
        until(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        // A new player instance replaces the old one and resumes within 100 ms of the old
        // position.
        assertNotSame(old, activity.player);
        assertEquals(at, activity.player.getCurrentPosition(), 100);
        assertEquals(1.5f, activity.player.getPlaybackParameters().speed, 0f);
        // Switching back restores hardware decoding in PlayerSettings before the test ends.
        activity.findViewById(R.id.tvHw).performClick();
        assertTrue(PlayerSettings.isHardwareDecoding());
    }

    @Test
    public void settingsRowsOpenLoopRestartsAndTracksAreChosen() throws Exception {
        PlayerActivity activity = play(local(clip(), "7"));
        // The subtitle row opens its own popup, in which the size row must be shown.
        PopupWindow settings = settingsRow(activity, R.id.vSubSetting);
        View subtitleRows = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(subtitleRows.findViewById(R.id.vSubtitleSize).isShown());
        settingsRow(activity, R.id.vDelaySubtitle);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvTimeDelay).isShown());
        // The delay dialog is dismissed before the next row is opened.
        ShadowDialog.getLatestDialog().dismiss();

        settingsRow(activity, R.id.vLoop);
        PopupWindow loop = shadowOf(app).getLatestPopupWindow();
        // The loop rows live in a popup separate from the settings popup.
        assertNotSame(settings, loop);
        loop.getContentView().findViewById(R.id.vOne).performClick();
        assertEquals(true, PrefUtils.getFromPrefs(app, "config_is_loop", false));
        // Seeking to 2.8 s of the 3 s clip and then finding the position between 0.2 and 1 s shows
        // that playback restarted from the start instead of ending.
        activity.player.seekTo(2800);
        until(() -> activity.player.getCurrentPosition() > 200 && activity.player.getCurrentPosition() < 1000);

        settingsRow(activity, R.id.select_tracks);
        // The track dialog is the activity's first fragment, and its child fragments follow the
        // tab order, so index 1 is the Audio tab shown second.
        TrackSelectionDialog dialog = (TrackSelectionDialog) activity.getSupportFragmentManager().getFragments().get(0);
        TabLayout tabs = dialog.requireDialog().findViewById(R.id.track_selection_dialog_tab_layout);
        assertEquals("Video", tabs.getTabAt(0).getText());
        assertEquals("Audio", tabs.getTabAt(1).getText());
        TrackSelectionView audio = dialog.getChildFragmentManager().getFragments().get(1).requireView()
                .findViewById(R.id.exo_track_selection_view);
        audio.getChildAt(0).performClick(); // "None"
        dialog.requireDialog().findViewById(R.id.track_selection_dialog_ok_button).performClick();
        // After OK, the audio type must become unselected while video stays selected.
        until(() -> !activity.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_AUDIO));
        assertTrue(activity.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_VIDEO));
    }
}
