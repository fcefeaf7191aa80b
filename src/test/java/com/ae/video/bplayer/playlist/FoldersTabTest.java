/*
 * Drives the Folders tab end to end: videos are inserted into the media provider under two
 * relative paths, the main screen groups them into folders, a tap opens one folder's detail
 * screen, and there a video is played, renamed or deleted. openMoviesFolder is the shared way into
 * the detail screen and checks folder names and counts on the way, including that two quick
 * reloads still list each folder once. Menus and rename dialogs are reached through the latest
 * dialog Robolectric recorded. Deletion goes through the consent request the shadow creates,
 * answered with RESULT_OK or RESULT_CANCELED through the activity result registry.
 */
package com.ae.video.bplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ae.video.bplayer.PlayerActivity;
import com.ae.video.bplayer.PlayerActivityTest;
import com.ae.video.bplayer.R;
import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.model.RecentLocal;
import com.ae.video.bplayer.model.Video;
import com.ae.video.bplayer.ui.DetailFolderActivity;
import com.ae.video.bplayer.ui.MainActivity;
import com.ae.video.bplayer.widget.EditTextSearch;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Folders tab of the start: folders of the MediaStore's videos, one folder's videos, rename and delete.
 * Robolectric's media provider stands in for Android's; the system's delete consent (which it does
 * not implement) is played by ConsentMediaStore and by the test answering the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FoldersTabTest.ConsentMediaStore.class)
public class FoldersTabTest {

    /** Android's delete request: a PendingIntent for its consent screen. */
    @Implements(MediaStore.class)
    public static class ConsentMediaStore {
        @Implementation
        protected static PendingIntent createDeleteRequest(ContentResolver resolver, Collection<Uri> uris) {
            return PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("consent"), PendingIntent.FLAG_IMMUTABLE);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds (tasks write on Dispatchers.IO). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds in nanoseconds, so a condition that never holds fails the test instead of
        // hanging it.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            // Each round delivers whatever background work posted back to the main thread, which
            // may be what makes the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, lets any IO task it started end, and runs it again. */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The pause gives background work started during the first idle time to post its results,
        // which the second idle then runs.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every video gets the same size and a 65-second duration; the returned Uri ends in the new
     * row's id, which the tests use as the video id.
     */
    public static Uri addVideo(String name, String relativePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Video.Media.SIZE, 2048L);
        values.put(MediaStore.Video.Media.DURATION, 65_000L);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private String displayName(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DISPLAY_NAME}, null, null, null)) {
            // Gives null when the row is gone, as after a delete.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads a row by child index, which matches the list position only for rows currently laid
        // out.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Long-presses a row, then picks an entry (0 rename, 1 delete) of the menu it opens. */
    private static void chooseAction(RecyclerView list, int row, int which) {
        list.getChildAt(row).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu is the newest dialog after the long press; its list entry is clicked by
        // position.
        menu.getListView().performItemClick(null, which, which);
    }

    private DetailFolderActivity openMoviesFolder() throws InterruptedException {
        MainActivity host = MainScreenTest.launch();
        RecyclerView folders = host.findViewById(R.id.videoList);
        // The three inserted videos make two folders, DCIM expected first and Movies second.
        await(() -> folders.getChildCount() == 2);
        assertEquals("DCIM", text(folders, 0, R.id.tvNameFolder));
        assertEquals("Movies", text(folders, 1, R.id.tvNameFolder));
        // Movies holds two of the three inserted videos.
        assertEquals("2 videos", text(folders, 1, R.id.tvCountFolder));
        // A second reload while the first scan runs: each folder is still listed once
        host.sendBroadcast(new Intent("reload_folder"));
        host.sendBroadcast(new Intent("reload_folder"));
        await(() -> folders.getAdapter().getItemCount() == 2);
        // settle lets a late scan finish, and the count is checked again so a late duplicate still
        // fails.
        settle();
        assertEquals(2, folders.getAdapter().getItemCount());
        // Cleared so later checks for reload_folder see only broadcasts sent after this point.
        shadowOf(app).clearBroadcastIntents();

        folders.getChildAt(1).performClick();
        // The tap's intent is recorded rather than run, so the test builds the detail activity
        // from it itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("Movies", intent.getStringExtra("name"));
        DetailFolderActivity detail = Robolectric.buildActivity(DetailFolderActivity.class, intent).setup().get();
        // The folder's videos load asynchronously; two belong to Movies.
        await(() -> detail.getMVideos().size() == 2);
        return detail;
    }

    @Test
    public void folderListsItsVideosWhichPlayRenameAndDelete() throws Exception {
        Uri first = addVideo("first.mp4", "Movies/");
        Uri second = addVideo("second.mp4", "Movies/");
        addVideo("camera.mp4", "DCIM/");
        RecentLocal recent = new RecentLocal();
        // The Recent row uses the MediaStore id, so the rename and delete below can be seen
        // reaching it.
        recent.setId(first.getLastPathSegment());
        recent.setName("first.mp4");
        new DatabaseHelper(app).addOrUpdateRecent(recent);

        DetailFolderActivity detail = openMoviesFolder();
        RecyclerView videos = detail.findViewById(R.id.rvVideos);
        await(() -> videos.getChildCount() == 2);
        // Row order is not fixed, so the row of first.mp4 is found by name and 1 - row is the
        // other video.
        int row = "first.mp4".equals(text(videos, 0, R.id.tvName)) ? 0 : 1;

        // A tap plays the video with the Videos tab's extras; played, it is in Recent
        Video played = detail.getMVideos().get(1 - row);
        // A clip is copied to the path the MediaStore row gives, so the player opened below has a
        // file to read.
        Files.createDirectories(Paths.get(played.getPath()).getParent());
        Files.copy(PlayerActivityTest.clip().toPath(), Paths.get(played.getPath()));
        videos.getChildAt(1 - row).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("second.mp4", play.getStringExtra("name"));
        assertEquals(second.getLastPathSegment(), play.getStringExtra("video_id"));
        assertEquals("local", play.getStringExtra("source"));
        // The player is taken through pause, stop and destroy before Recent is checked.
        PlayerActivityTest.playing(play).pause().stop().destroy();
        await(() -> new DatabaseHelper(app).getRecentFromMoviesID(second.getLastPathSegment()) != null);
        RecentLocal saved = new DatabaseHelper(app).getRecentFromMoviesID(second.getLastPathSegment());
        assertEquals(played.getPath(), saved.getPath());
        // The saved size equals the size extra the tap passed to the player.
        assertEquals(play.getStringExtra("size"), saved.getSize());

        // Rename: the field holds the name without extension, which stays on the file
        chooseAction(videos, row, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditTextSearch field = rename.findViewById(R.id.edtRename);
        assertEquals("first", field.getText().toString());
        field.setText("holiday");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename in the media provider is awaited, then the looper is idled so the row shows
        // the new name.
        await(() -> "holiday.mp4".equals(displayName(first)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("holiday.mp4", text(videos, row, R.id.tvName));
        // The rename also reaches the Recent row with the same id.
        assertEquals("holiday.mp4", new DatabaseHelper(app).getRecentFromMoviesID(first.getLastPathSegment()).getName());

        // Delete: Android asks the user; the host approves, removes the row, and answers RESULT_OK
        chooseAction(videos, 1 - row, 1);
        ShadowActivity.IntentSenderRequest consent = shadowOf(detail).getLastIntentSenderRequest();
        // The row is removed before RESULT_OK is dispatched, so when the screen handles the result
        // the video is already gone.
        app.getContentResolver().delete(second, null, null);
        detail.getActivityResultRegistry().dispatchResult(consent.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the renamed video is left, its deleted neighbour's Recent row is gone, and
        // reload_folder is sent.
        assertEquals(1, detail.getMVideos().size());
        assertEquals("holiday.mp4", detail.getMVideos().get(0).getName());
        assertNull(new DatabaseHelper(app).getRecentFromMoviesID(second.getLastPathSegment()));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "reload_folder".equals(i.getAction())));
    }

    @Test
    public void refusedConsentAndInvalidNameChangeNothing() throws InterruptedException {
        Uri uri = addVideo("first.mp4", "Movies/");
        addVideo("second.mp4", "Movies/");
        addVideo("camera.mp4", "DCIM/");
        DetailFolderActivity detail = openMoviesFolder();
        RecyclerView videos = detail.findViewById(R.id.rvVideos);
        await(() -> videos.getChildCount() == 2);

        chooseAction(videos, 0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditTextSearch) rename.findViewById(R.id.edtRename)).setText("a/b");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first.mp4", displayName(uri));

        chooseAction(videos, 0, 1);
        ShadowActivity.IntentSenderRequest consent = shadowOf(detail).getLastIntentSenderRequest();
        // Cancelling the consent keeps both videos and sends no reload_folder.
        detail.getActivityResultRegistry().dispatchResult(consent.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, detail.getMVideos().size());
        // This check relies on openMoviesFolder having cleared the broadcasts sent while the
        // folders loaded.
        assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "reload_folder".equals(i.getAction())));
    }
}
