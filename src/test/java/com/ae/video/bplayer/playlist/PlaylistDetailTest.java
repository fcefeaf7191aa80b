/*
 * Opens DetailPlaylistActivity for a playlist created in DatabaseHelper, passing its id and name
 * as extras, and drives adding, playing and deleting through its views. The videos are two
 * MediaStore rows added with FoldersTabTest.addVideo. addVideos finds the
 * BottomSheetAllVideoFragment the activity is showing, ticks rows of its list and confirms with
 * imgAdd. Each step is checked in both the RecyclerView adapter and the database, and the empty
 * layout must follow whether any item remains.
 */
package com.ae.video.bplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ae.video.bplayer.PlayerActivity;
import com.ae.video.bplayer.R;
import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.ui.DetailPlaylistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One playlist: its items, adding videos of the MediaStore, playing, deleting one, clearing. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Ticks rows of the add-videos sheet now showing and adds them. */
    private static void addVideos(DetailPlaylistActivity activity, int... rows) throws InterruptedException {
        // Idle first so the sheet's fragment transaction has run and the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws if no sheet fragment is present, so the caller must have opened the sheet
        // just before.
        BottomSheetAllVideoFragment sheet = (BottomSheetAllVideoFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof BottomSheetAllVideoFragment).findFirst().get();
        ListView videos = sheet.requireView().findViewById(R.id.lvVideo);
        // Rows are ticked only once both MediaStore videos are listed; 2 matches the two videos
        // the test adds.
        FoldersTabTest.await(() -> videos.getAdapter().getCount() == 2);
        // Position and id are both the row index, and no row view is passed.
        for (int row : rows) videos.performItemClick(null, row, row);
        sheet.requireView().findViewById(R.id.imgAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itemsAreAddedOncePlayedDeletedAndCleared() throws InterruptedException {
        for (String name : new String[]{"first.mp4", "second.mp4"}) FoldersTabTest.addVideo(name, "Movies/");
        DatabaseHelper db = new DatabaseHelper(app);
        db.addPlayList("Trip");
        // Trip is the only playlist, so index 0 is its id.
        int id = db.getAllPlayList().get(0).getId();
        Intent open = new Intent(app, DetailPlaylistActivity.class).putExtra("playlist_id", id).putExtra("playlist_name", "Trip");
        DetailPlaylistActivity activity = Robolectric.buildActivity(DetailPlaylistActivity.class, open).setup().get();
        RecyclerView items = activity.findViewById(R.id.rvPlaylistItems);
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.tvPlaylistName)).getText().toString());
        // A new playlist starts with the empty layout showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());

        activity.findViewById(R.id.tvAddVideo).performClick();
        // Both rows are ticked, so two items follow.
        addVideos(activity, 0, 1);
        assertEquals(2, items.getAdapter().getItemCount());
        // Again from the playlist's menu: a video already in it is not added twice
        activity.findViewById(R.id.imgMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vAddItemToPlaylist).performClick();
        addVideos(activity, 1);
        // The adapter and the database are both checked, so the repeated video must be skipped in
        // storage and not only on screen.
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals(2, db.getAllItemFromPlaylist(id).size());

        items.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The playlist id is passed on to the player; -1 is only the fallback if the extra is
        // absent.
        assertEquals(id, play.getIntExtra("playlist_id", -1));

        // A long-press on an item deletes only that item.
        items.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vDeleteItemPlaylist).performClick();
        assertEquals(1, items.getAdapter().getItemCount());
        // The same vDeleteItemPlaylist id in the playlist's own menu clears every remaining item,
        // leaving zero rows in the database.
        activity.findViewById(R.id.imgMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vDeleteItemPlaylist).performClick();
        assertEquals(0, db.getAllItemFromPlaylist(id).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());

        // Deleting the last item shows the empty layout too
        activity.findViewById(R.id.tvAddVideo).performClick();
        addVideos(activity, 0);
        // The list is visible again after the add, so the hiding checked below comes from the
        // deletion and not from an earlier state.
        assertEquals(View.VISIBLE, items.getVisibility());
        items.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vDeleteItemPlaylist).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals(View.GONE, items.getVisibility());
    }
}
