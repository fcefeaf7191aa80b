/*
 * Runs PlayerActivity under Robolectric to check the session around a video: the saved resume
 * point, the exit confirmation, the partner source and playback errors. The shared helpers from
 * PlayerActivityTest build the intent, start the activity and poll until a condition holds. Each
 * test then checks an effect that leaves the activity: a row in DatabaseHelper, the
 * ask_exit_player preference, a provider read and write with its broadcast, or the error UI.
 */
package com.ae.video.bplayer;

import static com.ae.video.bplayer.PlayerActivityTest.clip;
import static com.ae.video.bplayer.PlayerActivityTest.idle;
import static com.ae.video.bplayer.PlayerActivityTest.local;
import static com.ae.video.bplayer.PlayerActivityTest.open;
import static com.ae.video.bplayer.PlayerActivityTest.play;
import static com.ae.video.bplayer.PlayerActivityTest.text;
import static com.ae.video.bplayer.PlayerActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.provider.ColumnProvider;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Resume, exit, a partner app's source and playback errors. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSessionTest {

    /**
     * Used for the database, the preferences, the string resources and the recorded broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The partner app's provider: episode 2x5 of "Show", watched up to 1.5 s. */
    public static class PartnerProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // With name "Show", season 2 and episode 5 the player's title becomes "Show-2x5", and
            // currentDuration 1500 makes playback resume at 1.5 s.
            Map<String, Object> row = Map.of("movieID", "m1", "name", "Show", "year", "2020", "type", 1,
                    "episode_id", "e5", "currentSeason", 2, "currentEpisode", 5, "currentDuration", 1500,
                    "countDuration", 3000);
            // The cursor takes whatever columns the caller asks for, and each cell is looked up by
            // column name, so a column the map lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(Arrays.stream(columns).map(row::get).toArray());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pausingSavesThePositionAndTheSameVideoResumesThere() throws Exception {
        File video = clip();
        ActivityController<PlayerActivity> first = open(local(video, "7"), true);
        // Plays past 1.2 s so that the saved position is not near zero and a resume can be told
        // apart from a fresh start.
        until(() -> first.get().player.getCurrentPosition() > 1200);
        first.pause();
        long at = first.get().player.getCurrentPosition();
        // The save can land after pause() returns, so this polls the database for video id "7"
        // until it holds exactly the position read after pausing.
        until(() -> new DatabaseHelper(app).getPlayPos("7") == at);
        first.stop().destroy();

        PlayerActivity again = play(local(video, "7"));
        // A new activity for the same id starts at the saved position, give or take 100 ms.
        assertEquals(at, again.player.getCurrentPosition(), 100);
    }

    @Test
    public void backAsksFirstWhenSetAndLeavesAtOnceWhenNot() throws Exception {
        PlayerActivity asking = play(local(clip(), "7"));
        // With the preference unset, the back button opens a confirmation dialog instead of
        // finishing.
        asking.findViewById(R.id.imgBackx).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(asking.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the positive button run before the finishing check.
        idle(0);
        assertTrue(asking.isFinishing());

        PrefUtils.saveToPrefs(app, "ask_exit_player", false);
        PlayerActivity leaving = play(local(clip(), "8"));
        leaving.findViewById(R.id.imgBackx).performClick();
        assertTrue(leaving.isFinishing());
        // The latest dialog is still the first one, so no confirmation opened for the second
        // activity.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void partnerSourceReadsItsProviderAndSavesItsRecent() throws Exception {
        // Registers the provider at the authority the player queries for this source, so the
        // player's read returns the single row above.
        Robolectric.buildContentProvider(PartnerProvider.class)
                .create(ColumnProvider.INSTANCE.getCONTENT_URI_NOVATV().getAuthority());
        // The EXTRA_TEXT value picks the partner source, while the file URI still supplies the
        // media.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(clip()), app, PlayerActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "new_nova_content");
        ActivityController<PlayerActivity> controller = open(intent, true);
        PlayerActivity activity = controller.get();
        until(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        assertEquals("Show-2x5", text(activity, R.id.tvTitle));
        assertEquals(1500, activity.player.getCurrentPosition(), 100);
        // Plays past 2 s so that the position saved on pause differs from the provider's 1500.
        until(() -> activity.player.getCurrentPosition() > 2000);

        controller.pause();
        long at = activity.player.getCurrentPosition();
        // Pausing sends a refresh broadcast to the partner's package; the test polls because it
        // can arrive after pause() returns.
        until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent ->
                "novatv.refresh.recent.bplayer_recent_provider".equals(sent.getAction())
                        && "com.bionic.gemini".equals(sent.getComponent().getPackageName())));
        // The recent provider's first row carries the partner's movieID and the position at pause,
        // not the 1500 that was read in.
        try (Cursor recent = app.getContentResolver().query(
                Uri.parse("content://com.ae.video.bplayer.RecentProvider/content_recent"), null, null, null, null)) {
            assertTrue(recent.moveToFirst());
            assertEquals("m1", recent.getString(recent.getColumnIndexOrThrow("movieID")));
            assertEquals(at, recent.getLong(recent.getColumnIndexOrThrow("currentDuration")));
        }
    }

    @Test
    public void noDecoderOrAMissingFileShowsTheErrorMessage() throws Exception {
        PlayerActivity undecodable = open(local(clip(), "7"), false).get();
        // Opened with false, two toasts appear, and the last one is the unsupported-audio message.
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.error_unsupported_audio), ShadowToast.getTextOfLatestToast());
        // No video track is selected, yet the activity stays open.
        assertFalse(undecodable.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_VIDEO));
        assertFalse(undecodable.isFinishing());

        PlayerActivity missing = open(local(new File("/nonexistent/video.mp4"), "9"), true).get();
        // A path that does not exist ends in a player error rather than a toast.
        until(() -> missing.player.getPlayerError() != null);
        // Runs the UI work posted after the error before the error view is read.
        idle(0);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.exo_error_message).getVisibility());
        assertEquals(app.getString(R.string.error_generic), text(missing, R.id.exo_error_message));
    }
}
