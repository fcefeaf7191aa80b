/*
 * Drives PlayListActivity over playlists and items seeded through DatabaseHelper. rows binds each
 * adapter position into a fresh view and reads its name and count text. New names go in through
 * enterName on the latest AlertDialog, and row actions through chooseAction, which taps the row's
 * menu icon and then an entry of the dialog it opens. The first test covers listing, create, open,
 * rename and delete. The second checks the refusal toasts for empty, blank and taken names on
 * create and on rename, and that a refusal leaves both the list and the database unchanged.
 */
package com.ae.video.bplayer.playlist;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ae.video.bplayer.R;
import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.model.PlaylistItem;
import com.ae.video.bplayer.ui.PlayListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Playlists screen: list (newest first, with counts), create, open, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activity, so rows added here are the ones the screen
     * loads.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /** Each row as "name, count". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView each call binds a new row view, so rows covers every adapter
            // item, not just the visible ones.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvNamePlayList)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.tvCountPlayList)).getText());
        }
        return rows;
    }

    /** Opens a row's menu (phone: a bottom sheet) and picks an entry of it. */
    private static void chooseAction(ListView list, int row, int action) {
        // The menu icon belongs to a freshly bound view, so its click handler must be set when the
        // adapter binds the row.
        list.getAdapter().getView(row, null, list).findViewById(R.id.imgMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    private static void enterName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the list refresh that the positive button posts before the caller reads
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playlistsAreListedCreatedOpenedRenamedAndDeleted() throws InterruptedException {
        db.addPlayList("Road trip");
        PlaylistItem item = new PlaylistItem();
        item.setPlayListId(db.getAllPlayList().get(0).getId());
        item.setVideoId("7");
        // One item, with video id "7", gives Road trip a count of 1.
        db.addItemToPlayList(item);
        PlayListActivity activity = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvPlayList);
        // The count reads "n videos" even when n is 1.
        assertEquals(asList("Road trip, 1 videos"), rows(list));

        // Playlists are stamped in seconds (the wall clock): the new one is a second newer
        Thread.sleep(1000);
        activity.findViewById(R.id.vAdd).performClick();
        enterName("Music");
        // Music carries the later stamp, so it becomes row 0 and Road trip moves to row 1.
        assertEquals(asList("Music, 0 videos", "Road trip, 1 videos"), rows(list));

        // Row 1 is now Road trip; its id and name go to the detail screen as extras.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(item.getPlayListId(), open.getIntExtra("playlist_id", -1));
        assertEquals("Road trip", open.getStringExtra("playlist_name"));

        chooseAction(list, 0, R.id.vChangeNamePlayList);
        enterName("Songs");
        // The renamed playlist keeps row 0, and getAllPlayList().get(0) is Songs, so the database
        // lists newest first as well.
        assertEquals(asList("Songs, 0 videos", "Road trip, 1 videos"), rows(list));
        assertEquals("Songs", db.getAllPlayList().get(0).getName());
        // Deleting row 1 removes Road trip and its count.
        chooseAction(list, 1, R.id.vDeletePlayList);
        assertEquals(asList("Songs, 0 videos"), rows(list));
        assertEquals(1, db.getAllPlayList().size());
    }

    @Test
    public void emptyBlankAndTakenNamesAreRefused() {
        db.addPlayList("Music");
        db.addPlayList("Films");
        PlayListActivity activity = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvPlayList);

        activity.findViewById(R.id.vAdd).performClick();
        // Empty is checked before trimming: "" asks for a name, while three spaces get the
        // invalid-name toast.
        enterName("");
        assertEquals("Please enter name playlist!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.vAdd).performClick();
        enterName("   ");
        assertEquals("Name is invalid, please choose a different name", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.vAdd).performClick();
        // A name already used is refused on create, with its own toast.
        enterName("Music");
        assertEquals("Playlist is exist, please choose a different name", ShadowToast.getTextOfLatestToast());

        // Films' row is found by its text because both playlists were made in the same second and
        // their order is not asserted.
        chooseAction(list, rows(list).indexOf("Films, 0 videos"), R.id.vChangeNamePlayList);
        enterName("Music");
        assertEquals("Name is exist, please choose a different name", ShadowToast.getTextOfLatestToast());
        // The refused rename changed nothing: still two rows, two playlists, and Films under its
        // own name.
        assertEquals(2, rows(list).size());
        assertEquals(2, db.getAllPlayList().size());
        assertTrue(db.isPlayListExists("Films"));
    }
}
