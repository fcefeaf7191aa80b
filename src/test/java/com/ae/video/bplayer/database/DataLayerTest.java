/*
 * Exercises the storage layer directly: the recent-items content provider used the way another app
 * would use it, the two save tasks that write recents, the playlist queries of the database
 * helper, and the preferences helper. The save tasks finish asynchronously, so the tests wait for
 * the broadcast each one sends, or for the row itself when none is sent, before reading the
 * database. Broadcasts come from Robolectric's record of what the application sent, and the tests
 * clear that record between steps so a later wait cannot be met by an earlier broadcast. Reads
 * after writes often go through a newly made helper.
 */
package com.ae.video.bplayer.database;

import static com.ae.video.bplayer.playlist.FoldersTabTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.ae.video.bplayer.model.DataPlayer;
import com.ae.video.bplayer.model.PlayList;
import com.ae.video.bplayer.model.PlaylistItem;
import com.ae.video.bplayer.model.RecentLocal;
import com.ae.video.bplayer.recent_movie_provider.RecentPlayerProvider;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.task.SaveRecentMovieTask;
import com.ae.video.bplayer.task.SaveRecentTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric records every broadcast the application sends; clear() on the returned list
     * resets what the later waits see.
     */
    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void partnerAppUsesRecentProvider() {
        ContentResolver resolver = app.getContentResolver();
        // The provider's authority and table path; the same Uri reaches the whole table, and
        // insert returns it with a row id appended.
        Uri uri = Uri.parse("content://com.ae.video.bplayer.RecentProvider/content_recent");
        ContentValues values = new ContentValues();
        values.put("movieID", 42);
        values.put("name", "Movie");
        values.put("type", 0);
        // The returned Uri addresses only the new row and is used below to query it without a
        // selection.
        Uri row = resolver.insert(uri, values);
        assertNotNull(row);

        try (Cursor c = resolver.query(uri, null, "movieID=?", new String[]{"42"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Movie", c.getString(c.getColumnIndexOrThrow("name")));
        }
        values.put("name", "Renamed");
        // The update matches by movieID, and only one row carries 42 at this point, so the count
        // is 1.
        assertEquals(1, resolver.update(uri, values, "movieID=?", new String[]{"42"}));
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("Renamed", c.getString(c.getColumnIndexOrThrow("name")));
        }
        // A row's own address reaches that row alone
        values.put("movieID", 43);
        Uri other = resolver.insert(uri, values);
        try (Cursor c = resolver.query(other, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // Deleting through the row Uri removes only row 43; the delete by selection must then find
        // exactly row 42, leaving an empty table for the last count.
        assertEquals(1, resolver.delete(other, null, null));
        assertEquals(1, resolver.delete(uri, "movieID=?", new String[]{"42"}));
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void saveRecentTaskSavesAndUpdatesPosition() throws Exception {
        RecentLocal recent = new RecentLocal();
        recent.setId("7");
        recent.setName("clip.mp4");
        recent.setPath("/sdcard/Movies/clip.mp4");
        recent.setSize("1024");
        recent.setCurrentPos("1500");
        recent.setDuration("60000");
        // The save finishes asynchronously; the reload_recent broadcast signals that the row has
        // been written.
        new SaveRecentTask(recent, app).saveRecent();
        await(() -> broadcasts().stream().anyMatch(i -> "reload_recent".equals(i.getAction())));

        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals(1500L, db.getPlayPos("7"));
        // An unknown id and a null id both give position 0 rather than an exception.
        assertEquals(0L, db.getPlayPos("unknown"));
        assertEquals(0L, db.getPlayPos(null));
        assertEquals("clip.mp4", db.getRecentFromMoviesID("7").getName());
        assertNull(db.getRecentFromMoviesID("unknown"));

        // Cleared so that the second wait is met only by the broadcast of the second save.
        broadcasts().clear();
        recent.setCurrentPos("3000");
        new SaveRecentTask(recent, app).saveRecent();
        await(() -> broadcasts().stream().anyMatch(i -> "reload_recent".equals(i.getAction())));
        ArrayList<RecentLocal> all = new DatabaseHelper(app).getAllRecent();
        // Saving the same id again replaces the position instead of adding a row: one row, now
        // holding 3000.
        assertEquals(1, all.size());
        assertEquals("3000", all.get(0).getCurrentPos());
    }

    /**
     * Counts rows whose default_data is 1112 and returns that count only when every such row has
     * the given name; otherwise it returns the negative total. An assertion of 1 therefore fails
     * both when the tagged row is missing and when a stale one is left. Example: two tagged rows,
     * one of them named "Show 2", give -2.
     */
    private int taggedRows(String name) {
        try (Cursor c = app.getContentResolver().query(RecentPlayerProvider.CONTENT_URI, null,
                "default_data=?", new String[]{"1112"}, null)) {
            int n = 0;
            while (c.moveToNext()) {
                if (name.equals(c.getString(c.getColumnIndexOrThrow("name")))) n++;
            }
            return c.getCount() == n ? n : -c.getCount();
        }
    }

    @Test
    public void saveRecentMovieTaskKeepsOneTaggedRowAndNotifiesPartner() throws Exception {
        DataPlayer data = new DataPlayer();
        data.setMMovieId("99");
        data.setName("Show");
        data.setType(1);
        data.setEpisode_id("e1");
        data.setCurrentEpisode(2);
        data.setCurrentDuration(5000L);
        // With this source the task sends one broadcast, aimed at an explicit component; its
        // action and package are checked below.
        new SaveRecentMovieTask("new_nova_content", data, app).saveRecent();
        await(() -> !broadcasts().isEmpty());
        Intent sent = broadcasts().get(0);
        assertEquals("novatv.refresh.recent.bplayer_recent_provider", sent.getAction());
        assertEquals("com.bionic.gemini", sent.getComponent().getPackageName());
        // After the first save there is exactly one tagged row, and it is named Show.
        assertEquals(1, taggedRows("Show"));

        broadcasts().clear();
        data.setName("Show 2");
        new SaveRecentMovieTask("new_nova_content", data, app).saveRecent();
        await(() -> !broadcasts().isEmpty());
        // A second save under a new name still leaves one tagged row, now "Show 2", so the tagged
        // row is replaced rather than added to.
        assertEquals(1, taggedRows("Show 2"));

        broadcasts().clear();
        data.setName("Local");
        // With the source local no broadcast is expected, so the wait is on the row instead.
        new SaveRecentMovieTask("local", data, app).saveRecent();
        await(() -> taggedRows("Local") == 1);
        // The main looper is drained first, so any broadcast posted there would be recorded before
        // the emptiness check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void playlistsAndItems() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        db.addPlayList("First");
        // Without the gap both playlists could share one stamp, and the newest-first order
        // asserted below would not be fixed.
        Thread.sleep(1_100); // playlists are stamped in seconds
        db = new DatabaseHelper(app);
        db.addPlayList("Second");
        db = new DatabaseHelper(app);
        ArrayList<PlayList> lists = db.getAllPlayList();
        // Newest first: Second at index 0, First at index 1.
        assertEquals("Second", lists.get(0).getName());
        assertEquals("First", lists.get(1).getName());
        int first = lists.get(1).getId();
        assertTrue(db.isPlayListExists("First"));
        assertFalse(db.isPlayListExists("Third"));
        assertTrue(db.isPlayListExistsId(first));
        // Renamed by id; the lookup by name then finds the new name.
        db.updateNamePlayList("Renamed", first);
        db = new DatabaseHelper(app);
        assertTrue(db.isPlayListExists("Renamed"));

        for (String id : new String[]{"1", "2"}) {
            PlaylistItem item = new PlaylistItem();
            item.setPlayListId(first);
            item.setVideoId(id);
            item.setVideoName("v" + id + ".mp4");
            item.setVideoPath("/sdcard/v" + id + ".mp4");
            db.addItemToPlayList(item);
            db = new DatabaseHelper(app);
        }
        assertTrue(db.checkExistItemPlaylist(first, "2"));
        assertFalse(db.checkExistItemPlaylist(first, "3"));
        assertEquals(2, db.getAllItemFromPlaylist(first).size());
        // Skipping video 1 leaves only item 2 of the two added.
        ArrayList<PlaylistItem> others = db.getAllItemFromPlaylistSkipVideo(first, "1");
        assertEquals(1, others.size());
        assertEquals("2", others.get(0).getVideoId());
        // Returns the number of rows removed: 1 for the single item with that id.
        assertEquals(1, db.deletePlayListItem(first, "1"));
        db = new DatabaseHelper(app);
        assertEquals(1, db.getAllItemFromPlaylist(first).size());
        // Deleting by id removes the one playlist row, after which its id is no longer found.
        assertEquals(1, db.deletePlayList(first));
        db = new DatabaseHelper(app);
        assertFalse(db.isPlayListExistsId(first));
    }

    @Test
    public void preferencesCrossJavaAndKotlinForms() {
        // Kotlin callers use the static form, Java callers the Companion
        PrefUtils.Companion.saveToPrefs(app, "i", 3);
        PrefUtils.saveToPrefs(app, "s", "text");
        PrefUtils.Companion.saveToPrefs(app, "b", true);
        PrefUtils.saveToPrefs(app, "f", 1.5f);
        // 9_000_000_000 is beyond the int range, so this checks that the long form keeps the full
        // value.
        PrefUtils.Companion.saveToPrefs(app, "l", 9_000_000_000L);
        assertEquals(3, PrefUtils.getFromPrefs(app, "i", 0));
        assertEquals("text", PrefUtils.Companion.getFromPrefs(app, "s", ""));
        assertEquals(true, PrefUtils.getFromPrefs(app, "b", false));
        assertEquals(1.5f, PrefUtils.Companion.getFromPrefs(app, "f", 0f));
        assertEquals(9_000_000_000L, PrefUtils.getFromPrefs(app, "l", 0L));
        // A key that was never saved returns the given default.
        assertEquals(7, PrefUtils.getFromPrefs(app, "missing", 7));
        // A null context also yields the default instead of throwing.
        assertEquals(7, PrefUtils.getFromPrefs(null, "i", 7));
    }
}
