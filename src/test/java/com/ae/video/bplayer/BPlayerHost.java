/*
 * Runs BPlayer inside Robolectric's simulated device. Decoders are registered first. Then one
 * activity is built, either from a video file's extras or from a launcher intent, and simulated
 * time is advanced for the requested seconds. Only after that loop does it read the window: a
 * recursive walk prints the visible texts, and the same view tree is drawn into a PNG. On the
 * launcher path, addVideos runs before MainActivity is built, so the media store already holds the
 * copied videos when the activity starts.
 */
package com.ae.video.bplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ae.video.bplayer.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's host (not a test): starts BPlayer under Robolectric as a device would, runs it for a few seconds,
 * prints the texts on screen and writes a PNG of it. README, "Start".
 *   -Dbplayer.video=FILE   opens the player with that video, with the extras the Videos tab sends
 *   -Dbplayer.videos=DIR   otherwise MainActivity starts as the launcher starts it; DIR's videos are put in the
 *                          media store first (the host's part)
 *   -Dbplayer.seconds=N    how long it runs (default 3); -Dbplayer.png=FILE where the picture goes
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class BPlayerHost {

    @Test
    public void start() throws Exception {
        // Registration comes before any activity is built, so a player created during setup
        // already finds the H.264 and AAC decoders.
        HostCodecs.register();
        String video = System.getProperty("bplayer.video", "");
        Activity activity;
        // An unset or empty bplayer.video selects the launcher path below.
        if (!video.isEmpty()) {
            File file = new File(video).getAbsoluteFile();
            // The video_id is the path's hashCode as text, so the same path gets the same id on
            // every run. The size is the file's byte count as text, and sub_path stays empty
            // unless bplayer.sub is set.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                    .putExtra("path", file.getPath())
                    .putExtra("name", file.getName())
                    .putExtra("video_id", String.valueOf(file.getPath().hashCode()))
                    .putExtra("size", String.valueOf(file.length()))
                    .putExtra("sub_path", System.getProperty("bplayer.sub", ""))
                    .putExtra("source", "local");
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its views are attached before the clock advances.
            activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        } else {
            addVideos(System.getProperty("bplayer.videos", ""));
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        }
        // A non-numeric value makes parseLong throw; with the default of 3 the loop runs 60 steps
        // of 50 ms each.
        long seconds = Long.parseLong(System.getProperty("bplayer.seconds", "3"));
        for (long ms = 0; ms < seconds * 1000; ms += 50) {
            // idleFor moves the main looper's clock forward and runs the tasks that fall due; the
            // short real sleep gives other threads time to run between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        writePng(root, new File(System.getProperty("bplayer.png", "target/bplayer-screen.png")));
    }

    /** Puts each video file of the folder into the media store and at the path the store gives it. */
    private static void addVideos(String dir) throws Exception {
        // listFiles gives null for a missing path or a non-directory, which, like an empty
        // property, adds no videos.
        File[] files = dir.isEmpty() ? null : new File(dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            // The regex must match the whole name and ignores case, so "Trip.MKV" is taken and
            // "clip.mp4.txt" is skipped. Every file taken is stored as video/mp4 whatever its
            // extension.
            if (!f.getName().matches("(?i).*\\.(mp4|mkv|webm|3gp|mov)")) continue;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, f.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
            values.put(MediaStore.Video.Media.SIZE, f.length());
            Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // The DATA column holds the file path the store assigned under Movies/, and the file
            // is copied there so the new row points at real bytes.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File target = new File(c.getString(0));
                // Files.copy does not create missing directories, so the parent chain is made
                // first; REPLACE_EXISTING lets a repeated run overwrite an earlier copy.
                target.getParentFile().mkdirs();
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Prints the texts of non-empty TextViews depth-first in child order; a view that is not
     * VISIBLE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void writePng(View root, File out) throws Exception {
        // Each side is at least 1 px because createBitmap rejects a zero width or height, as for a
        // view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen: " + out.getAbsolutePath());
    }
}
