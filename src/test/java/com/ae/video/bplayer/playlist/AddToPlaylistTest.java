/*
 * Covers adding videos to playlists from three fragments, each shown on a plain host activity: the
 * single-video sheet and dialog take a Video parcel under "video", and the add-videos sheet takes
 * a playlist id. show attaches a fragment, runs the main looper so its view exists, and returns
 * its list, whose item clicks the tests perform as a user would. Results are read back from the
 * database by playlist name through itemsOf, and feedback from the latest toast or the sheet's
 * title. The same helper sets up playlists and checks their items.
 */
package com.ae.video.bplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ae.video.bplayer.R;
import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.model.PlayList;
import com.ae.video.bplayer.model.PlaylistItem;
import com.ae.video.bplayer.model.Video;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding videos to playlists: one video from its menu (phone sheet, TV dialog), or ticked videos
 * of the MediaStore from a playlist's "add videos" sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    private static ListView show(DialogFragment sheet, Bundle args, int listId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), null);
        // Showing a DialogFragment commits its transaction asynchronously; idling the main looper
        // runs it, so requireView() has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet.requireView().findViewById(listId);
    }

    private static Bundle withVideo() {
        Video video = new Video();
        video.setId("7");
        video.setName("clip.mp4");
        video.setPath("/sdcard/Movies/clip.mp4");
        video.setTime("01:05");
        video.setSize("2048");
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        return args;
    }

    private List<PlaylistItem> itemsOf(String playlist) {
        for (PlayList p : db.getAllPlayList()) {
            if (p.getName().equals(playlist)) return db.getAllItemFromPlaylist(p.getId());
        }
        // Fails with the missing name instead of returning an empty list, so a wrong name cannot
        // pass as "no items".
        throw new AssertionError("no playlist " + playlist);
    }

    @Test
    public void videoIsAddedToTheChosenPlaylistOnce() {
        db.addPlayList("Trip");
        ListView playlists = show(new BottomSheetPlaylistFragment(), withVideo(), R.id.lvPlayList);
        // Position 0 is Trip, the only playlist at this point.
        playlists.performItemClick(null, 0, 0);
        assertEquals("Video added.", ShadowToast.getTextOfLatestToast());
        assertEquals("clip.mp4", itemsOf("Trip").get(0).getVideoName());

        // A new sheet for the same video and playlist must refuse the duplicate with a toast and
        // leave one item.
        show(new BottomSheetPlaylistFragment(), withVideo(), R.id.lvPlayList).performItemClick(null, 0, 0);
        assertEquals("Item exist!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, itemsOf("Trip").size());
    }

    @Test
    public void tvDialogCreatesAPlaylistAndAddsTheVideoToIt() {
        PlaylistDialogFragment dialog = new PlaylistDialogFragment();
        ListView playlists = show(dialog, withVideo(), R.id.lvPlayList);
        // vAdd opens a name dialog; its positive button creates the playlist, and idling the
        // looper lets the list show it.
        dialog.requireView().findViewById(R.id.vAdd).performClick();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edtRename)).setText("Holiday");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new playlist is at position 0, being the only one.
        assertEquals("Holiday", ((PlayList) playlists.getAdapter().getItem(0)).getName());

        playlists.performItemClick(null, 0, 0);
        // The playlist's count on the adapter rises to 1 without the dialog being reopened.
        assertEquals(1, ((PlayList) playlists.getAdapter().getItem(0)).getCount());
        assertEquals("7", itemsOf("Holiday").get(0).getVideoId());
    }

    @Test
    public void tickedVideosOfTheMediaStoreAreAddedToThePlaylist() throws InterruptedException {
        // Two MediaStore videos in one folder, so the sheet's list holds exactly 2 rows once its
        // query ends.
        for (String name : new String[]{"first.mp4", "second.mp4"}) FoldersTabTest.addVideo(name, "Movies/");
        db.addPlayList("Trip");
        Bundle args = new Bundle();
        args.putInt("playlist_id", db.getAllPlayList().get(0).getId());
        BottomSheetAllVideoFragment sheet = new BottomSheetAllVideoFragment();
        ListView videos = show(sheet, args, R.id.lvVideo);
        // The video list fills asynchronously, so the test waits for both rows.
        FoldersTabTest.await(() -> videos.getAdapter().getCount() == 2);

        // Ticking row 1 changes the title to the number of ticked videos.
        videos.performItemClick(null, 1, 1);
        View view = sheet.requireView();
        assertEquals("Add to Playlist (1 videos)", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        view.findViewById(R.id.imgAdd).performClick();
        // The name is read from the adapter because the load order of the two videos is not fixed.
        String ticked = ((Video) videos.getAdapter().getItem(1)).getName();
        assertEquals(ticked, itemsOf("Trip").get(0).getVideoName());
        assertEquals(1, itemsOf("Trip").size());
        // After adding, the sheet broadcasts add_video_bottom.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "add_video_bottom".equals(i.getAction())));
    }
}
