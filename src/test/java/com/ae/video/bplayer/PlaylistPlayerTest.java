package com.ae.video.bplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.model.PlaylistItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9 d: in the player opened from a playlist, next and previous move through its videos. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    private PlaylistItem item(int playlistId, String id, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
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
        int playlistId = new DatabaseHelper(app).getAllPlayList().get(0).getId();
        PlaylistItem first = item(playlistId, "1", "first.mp4");
        item(playlistId, "2", "second.mp4");
        Intent intent = new Intent(app, PlayerActivity.class)
                .putExtra("path", first.getVideoPath()).putExtra("name", first.getVideoName())
                .putExtra("video_id", first.getVideoId()).putExtra("size", "0")
                .putExtra("playlist_id", playlistId).putExtra("source", "local");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        TextView title = player.findViewById(R.id.tvTitle);
        assertEquals("first.mp4", title.getText().toString());

        player.findViewById(R.id.imgNext).performClick();
        await(() -> "second.mp4".contentEquals(title.getText()));
        player.findViewById(R.id.imgPrev).performClick();
        await(() -> "first.mp4".contentEquals(title.getText()));
    }
}
