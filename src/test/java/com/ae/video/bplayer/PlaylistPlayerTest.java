/*
 * Checks that the player, started with a playlist id among its extras, steps through that
 * playlist's videos with its next and previous buttons. The item helper copies one test clip into
 * the cache directory under each name and stores a matching playlist row, so every item points at
 * a real file. The test creates one playlist, adds two items in order and starts the player on the
 * first. The title view is the state it watches: the first name at start, the second after next,
 * and the first again after previous.
 */
package com.ae.video.bplayer;

import static com.ae.video.bplayer.PlayerActivityTest.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.model.PlaylistItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9 d: in the player opened from a playlist, next and previous move through its videos. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PlaylistItem item(int playlistId, String id, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Files.copy without REPLACE_EXISTING throws if the target already exists, so each name
        // can be used only once per cache directory.
        Files.copy(new File("src/test/resources/media/clip.mp4").toPath(), file.toPath());
        PlaylistItem item = new PlaylistItem();
        item.setPlayListId(playlistId);
        item.setVideoId(id);
        item.setVideoName(name);
        item.setVideoPath(file.getPath());
        new DatabaseHelper(app).addItemToPlayList(item);
        return item;
    }

    @Test
    public void nextAndPreviousFollowThePlaylist() throws Exception {
        HostCodecs.register();
        new DatabaseHelper(app).addPlayList("Trip");
        // The list is read back to learn the id the database assigned; with a single playlist,
        // index 0 is that one.
        int playlistId = new DatabaseHelper(app).getAllPlayList().get(0).getId();
        PlaylistItem first = item(playlistId, "1", "first.mp4");
        item(playlistId, "2", "second.mp4");
        Intent intent = new Intent(app, PlayerActivity.class)
                .putExtra("path", first.getVideoPath()).putExtra("name", first.getVideoName())
                .putExtra("video_id", first.getVideoId()).putExtra("size", "0")
                .putExtra("playlist_id", playlistId).putExtra("source", "local");
        // setup() takes the activity through create, start and resume, so the title already shows
        // the first item before the first assertion.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        TextView title = player.findViewById(R.id.tvTitle);
        assertEquals("first.mp4", title.getText().toString());

        player.findViewById(R.id.imgNext).performClick();
        // The change is waited for rather than asserted at once, so a switch that completes after
        // the click still passes.
        until(() -> "second.mp4".contentEquals(title.getText()));
        player.findViewById(R.id.imgPrev).performClick();
        until(() -> "first.mp4".contentEquals(title.getText()));
    }
}
