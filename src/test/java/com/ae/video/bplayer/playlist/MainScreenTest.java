/*
 * Drives MainActivity under Robolectric as a launcher start, covering the Videos list, the Recent
 * list, the drawer entries and the stream-URL dialog. Each test seeds MediaStore rows through
 * FoldersTabTest.addVideo and recent entries through DatabaseHelper before launching. It then acts
 * only through views: chooseAction long-presses a row and taps an entry of its menu sheet, and
 * enter fills the latest AlertDialog's field and presses its positive button. Results are read
 * back from RecyclerView children, started intents, toasts and the database. Conditions that
 * depend on list contents go through FoldersTabTest.await rather than being read straight after
 * launch.
 */
package com.ae.video.bplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ae.video.bplayer.PlayerActivity;
import com.ae.video.bplayer.R;
import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.model.RecentLocal;
import com.ae.video.bplayer.task.SaveRecentTask;
import com.ae.video.bplayer.ui.MainActivity;
import com.ae.video.bplayer.ui.PlayListActivity;
import com.ae.video.bplayer.ui.SettingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start as the launcher opens it: the Videos and Recent tabs, the drawer and the network stream.
 * Videos are MediaStore rows (the host's part); the delete consent is FoldersTabTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FoldersTabTest.ConsentMediaStore.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static so other tests can reuse it. The intent carries ACTION_MAIN, CATEGORY_LAUNCHER and an
     * explicit component, as a launcher would send it, and setup() moves the activity through
     * create, start and resume before returning it.
     */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, MainActivity.class));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Every video of this class goes under the same Movies/ relative folder.
     */
    private Uri addVideo(String name) {
        return FoldersTabTest.addVideo(name, "Movies/");
    }

    /**
     * Reads tvName from the attached child views, not from the adapter, so only rows that are laid
     * out are counted; a row scrolled off screen would be missing.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /**
     * The view with that id must exist and be a TextView, otherwise this throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Long-presses a row and picks an entry of the menu sheet it opens. */
    private static void chooseAction(RecyclerView list, int row, int action) {
        list.getChildAt(row).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        // Idling the main looper runs whatever the chosen entry posted, so the caller's next step
        // sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Acts on whichever dialog was shown last, so the dialog holding this field must be the latest
     * one. The positive button is pressed even for invalid text, which is how the refusal toasts
     * are reached.
     */
    private static void enter(String text, int field) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosAreListedPlayedRenamedSharedAndDescribed() throws Exception {
        Uri uri = addVideo("first.mp4");
        File file;
        // The row's DATA column gives the absolute path the app will report; the file itself does
        // not exist until it is created below.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The host's files: the video at its row's path and a subtitle of the same name beside it
        File subtitle = new File(file.getParent(), file.getName().replace(".mp4", ".srt"));
        file.getParentFile().mkdirs();
        // createNewFile returns false if a file is already there, so both files must be new for
        // the test to go on.
        assertTrue(file.createNewFile() && subtitle.createNewFile());
        DatabaseHelper db = new DatabaseHelper(app);
        // The recent entry is keyed by the video id, the URI's last segment, so the rename can be
        // checked later through getRecentFromMoviesID.
        db.addOrUpdateRecent(recent(uri.getLastPathSegment(), "first.mp4"));
        MainActivity main = launch();
        RecyclerView videos = main.findViewById(R.id.rvVideos);
        FoldersTabTest.await(() -> videos.getChildCount() == 1);
        // Size 2048 bytes is shown as 2.0 KB (2048 / 1024), the same byte count the play intent
        // carries as "size" below.
        assertEquals("01:05 · 2.0 KB", ((TextView) videos.getChildAt(0).findViewById(R.id.tvInfo)).getText().toString());
        // Two rename broadcasts in a row must still leave a single item, so a second reload may
        // not append duplicates.
        main.sendBroadcast(new Intent("change_rename_video"));
        main.sendBroadcast(new Intent("change_rename_video"));
        FoldersTabTest.await(() -> videos.getAdapter().getItemCount() == 1);
        // settle gives a late second reload time to finish, so a duplicate would show in the count
        // on the next line.
        FoldersTabTest.settle();
        assertEquals(1, videos.getAdapter().getItemCount());

        // A tap starts PlayerActivity with the row's fields as string extras; size stays the raw
        // byte count as text.
        videos.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("first.mp4", play.getStringExtra("name"));
        assertEquals(uri.getLastPathSegment(), play.getStringExtra("video_id"));
        assertEquals("2048", play.getStringExtra("size"));
        assertEquals("local", play.getStringExtra("source"));
        assertEquals(file.getPath(), play.getStringExtra("path"));
        // sub_path is the .srt created beside the video, so the subtitle has to be found next to
        // the file under the same base name.
        assertEquals(subtitle.getPath(), play.getStringExtra("sub_path"));

        // Share goes through a chooser. The ACTION_SEND intent is its EXTRA_INTENT, and it carries
        // a content URI from the app's FileProvider authority, not a file path.
        chooseAction(videos, 0, R.id.vShare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.ae.video.bplayer.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        chooseAction(videos, 0, R.id.vChangeName);
        // The rename dialog is not reopened between attempts, so after an empty or
        // slash-containing name it must still be the latest dialog.
        enter("", R.id.edtRename);
        assertEquals("Please enter change title!", ShadowToast.getTextOfLatestToast());
        enter("a/b", R.id.edtRename);
        assertEquals("File name invalid!", ShadowToast.getTextOfLatestToast());
        // The extension is kept: "holiday" becomes holiday.mp4, both on screen and in the recent
        // entry.
        enter("holiday", R.id.edtRename);
        assertEquals(List.of("holiday.mp4"), names(videos));
        assertEquals("holiday.mp4", db.getRecentFromMoviesID(uri.getLastPathSegment()).getName());

        // The info dialog shows the new name, so the row's data was refreshed after the rename;
        // the format field holds the MIME type.
        chooseAction(videos, 0, R.id.vInfomation);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("holiday.mp4", text(info, R.id.tvInfoName));
        assertEquals("2.0 KB", text(info, R.id.tvInfoSize));
        assertEquals("video/mp4", text(info, R.id.tvInfoFormat));
        assertEquals("01:05", text(info, R.id.tvInfoLength));
    }

    @Test
    public void deletedVideoLeavesTheListAfterConsentAndAVideoGoesToAPlaylist() throws Exception {
        Uri first = addVideo("first.mp4");
        addVideo("second.mp4");
        DatabaseHelper db = new DatabaseHelper(app);
        db.addPlayList("Trip");
        db.addOrUpdateRecent(recent(first.getLastPathSegment(), "first.mp4"));
        MainActivity main = launch();
        RecyclerView videos = main.findViewById(R.id.rvVideos);
        // Row order is not assumed. row is first.mp4's position and 1 - row is the other one, so 0
        // gives 1 and 1 gives 0.
        FoldersTabTest.await(() -> videos.getChildCount() == 2);
        int row = names(videos).indexOf("first.mp4");

        chooseAction(videos, 1 - row, R.id.vAddToPlaylist);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPlayList)).performItemClick(null, 0, 0);
        // The playlist item stores the video name, so second.mp4 shows that the long-pressed row,
        // not first.mp4, was added.
        assertEquals("second.mp4", db.getAllItemFromPlaylist(db.getAllPlayList().get(0).getId()).get(0).getVideoName());

        // Android asks the user; the host approves, removes the row and answers RESULT_OK
        chooseAction(videos, row, R.id.vDelete);
        // Delete does not remove the video itself; it launches an IntentSender request, and the
        // test waits until Robolectric records that request.
        FoldersTabTest.await(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        // The row is removed before the result is dispatched, so the reload after RESULT_OK finds
        // only second.mp4.
        app.getContentResolver().delete(first, null, null);
        // The request code comes from the recorded request so the result reaches the launcher the
        // activity registered.
        main.getActivityResultRegistry().dispatchResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        FoldersTabTest.await(() -> videos.getChildCount() == 1);
        assertEquals(List.of("second.mp4"), names(videos));
        // Deleting the video also drops its recent entry.
        assertNull(db.getRecentFromMoviesID(first.getLastPathSegment()));
    }

    @Test
    public void recentListsWhatThePlayerSavedNewestFirstPlaysAndDeletes() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        db.addOrUpdateRecent(recent("1", "old.mp4"));
        MainActivity main = launch();
        RecyclerView list = main.findViewById(R.id.rvRecent);
        FoldersTabTest.await(() -> list.getChildCount() == 1);

        // Saved a second later, as the player does: the list reloads on its "reload_recent"
        Thread.sleep(1000);
        // saveRecent runs here on the test thread; the already-open list must reach two rows
        // without a new launch.
        new SaveRecentTask(recent("2", "new.mp4"), app).saveRecent();
        FoldersTabTest.await(() -> list.getChildCount() == 2);
        // Newest first: new.mp4 was saved a second after old.mp4.
        assertEquals(List.of("new.mp4", "old.mp4"), names(list));

        // Row 1 is old.mp4, so its extras come from recent(): the path under /sdcard/Movies/ and
        // the stored position.
        list.getChildAt(1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("/sdcard/Movies/old.mp4", play.getStringExtra("path"));
        assertEquals("old.mp4", play.getStringExtra("name"));
        // 30_000L is setCurrentPos("30000") from recent(), read back as a long under the video id
        // the intent carries.
        assertEquals(30_000L, db.getPlayPos(play.getStringExtra("video_id")));

        // The recent row's sheet uses the vDeletePlayList id for its delete entry. Removing row 0
        // drops new.mp4 (id "2") from both the list and the database.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vDeletePlayList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("old.mp4"), names(list));
        assertNull(db.getRecentFromMoviesID("2"));
    }

    /**
     * Only id and name vary. Size 2048, position 30000 and duration 60000 are fixed, and the path
     * is built from the name under /sdcard/Movies/.
     */
    private static RecentLocal recent(String id, String name) {
        RecentLocal recent = new RecentLocal();
        recent.setId(id);
        recent.setName(name);
        recent.setPath("/sdcard/Movies/" + name);
        recent.setSize("2048");
        recent.setCurrentPos("30000");
        recent.setDuration("60000");
        return recent;
    }

    @Test
    public void emptyStoreDrawerAndNetworkStream() throws InterruptedException {
        MainActivity main = launch();
        View videos = main.findViewById(R.id.rvVideos);
        // tvEmpty is looked up in rvVideos' parent, so the two must be siblings in the layout.
        TextView empty = ((View) videos.getParent()).findViewById(R.id.tvEmpty);
        // With no MediaStore rows the empty text shows and the list is hidden.
        FoldersTabTest.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No videos", empty.getText().toString());
        assertEquals(View.GONE, videos.getVisibility());

        main.findViewById(R.id.vPlayList).performClick();
        assertEquals(PlayListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.vDrawerSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.vDrawerLink).performClick();
        // A single space counts as blank: the toast appears and the dialog stays open.
        enter(" ", R.id.edtStreamUrl);
        assertEquals("Please enter a stream URL!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A valid URL starts the player with the URL as "path" and dismisses the dialog.
        enter("http://localhost:8080/live/stream.m3u8", R.id.edtStreamUrl);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/live/stream.m3u8", play.getStringExtra("path"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
