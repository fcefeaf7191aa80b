/*
 * Drives SubtitleSettingsActivity under Robolectric. The tests check that the preview reflects the
 * stored text colour, alpha, style and background, that the size, style and colour dialogs store
 * their choices, and that a long press resets everything. A final test logs in and out of
 * OpenSubtitles against the local SubtitleServer from stubs. Colours are compared through the same
 * resource arrays the stored indexes point into, and asynchronous steps are waited on with
 * FoldersTabTest.await.
 */
package com.ae.video.bplayer.ui;

import static com.ae.video.bplayer.playlist.FoldersTabTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ae.video.bplayer.R;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.stubs.SubtitleServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubtitleSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The expected colours are read from the resources rather than written in, so the tests follow
     * the arrays.
     */
    private final String[] textColors = app.getResources().getStringArray(R.array.color_code);
    private final String[] backgrounds = app.getResources().getStringArray(R.array.subtitle_background);

    private SubtitleSettingsActivity start() {
        return Robolectric.buildActivity(SubtitleSettingsActivity.class).setup().get();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertBackground(SubtitleSettingsActivity activity, String color, int alpha) {
        ColorDrawable expected = new ColorDrawable(Color.parseColor(color));
        expected.setAlpha(alpha);
        // ColorDrawable.getColor returns the colour with its drawable alpha applied. Comparing it
        // therefore checks both the colour and the transparency.
        ColorDrawable background = (ColorDrawable) activity.<FrameLayout>findViewById(R.id.lo_background).getBackground();
        assertEquals(expected.getColor(), background.getColor());
    }

    /** setTypeface(null, NORMAL) leaves no typeface at all */
    private static int style(SubtitleSettingsActivity activity) {
        Typeface typeface = activity.<TextView>findViewById(R.id.tv_subtitle).getTypeface();
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    /** Opens a colour dialog, taps swatch [position] and moves the slider to [percent]. */
    private static void pickColor(SubtitleSettingsActivity activity, int row, int position, int percent) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = latestDialog();
        // Lets the dialog's RecyclerView lay out its swatches. Before that,
        // findViewHolderForAdapterPosition gives null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.rcColor);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.<SeekBar>findViewById(R.id.seekTransparency).setProgress(percent);
        // The label shows that the seek bar's change listener ran.
        assertEquals(percent + "%", dialog.<TextView>findViewById(R.id.tvPercent).getText().toString());
    }

    @Test
    public void previewShowsTheStoredLook() {
        PrefUtils.saveToPrefs(app, "index_color_subtitle", 1);
        PrefUtils.saveToPrefs(app, "index_color_subtitle_background", 2);
        PrefUtils.saveToPrefs(app, "percent_alpha_text_sub", 0.6f);
        PrefUtils.saveToPrefs(app, "percent_alpha_sub_background", 0.25f);
        // Style index 1 is expected to show bold; 2 gives italic and 0 normal in the other tests.
        PrefUtils.saveToPrefs(app, "config_text_style", 1);
        SubtitleSettingsActivity activity = start();

        TextView preview = activity.findViewById(R.id.tv_subtitle);
        assertEquals(Color.parseColor(textColors[1]), preview.getCurrentTextColor());
        // The text alpha is applied to the whole preview view, not folded into its text colour.
        assertEquals(0.6f, preview.getAlpha(), 0.001f);
        assertEquals(Typeface.BOLD, style(activity));
        // 0.25 of 255 is 63.75, so 63 is expected with the fraction dropped.
        assertBackground(activity, backgrounds[2], 63);
    }

    @Test
    public void sizeAndStyleDialogsStoreTheChoice() {
        SubtitleSettingsActivity activity = start();
        activity.findViewById(R.id.lo_set_subtitle_size).performClick();
        // The size dialog preselects index 11 when nothing is stored.
        assertEquals(11, latestDialog().getListView().getCheckedItemPosition());
        latestDialog().getListView().performItemClick(null, 15, 15);
        assertEquals(15, PrefUtils.getFromPrefs(app, "index_subtitle_size", 11));

        activity.findViewById(R.id.lo_text_style).performClick();
        latestDialog().getListView().performItemClick(null, 2, 2);
        assertEquals(2, PrefUtils.getFromPrefs(app, "config_text_style", 0));
        assertEquals(Typeface.ITALIC, style(activity));
    }

    @Test
    public void textColorDialogStoresColorAndTransparency() {
        SubtitleSettingsActivity activity = start();
        pickColor(activity, R.id.lo_text_color, 3, 40);

        assertEquals(3, PrefUtils.getFromPrefs(app, "index_color_subtitle", 0));
        // The slider's 40 percent is stored as the fraction 0.4.
        assertEquals(0.4f, PrefUtils.getFromPrefs(app, "percent_alpha_text_sub", 1f));
        TextView preview = activity.findViewById(R.id.tv_subtitle);
        assertEquals(Color.parseColor(textColors[3]), preview.getCurrentTextColor());
        assertEquals(0.4f, preview.getAlpha(), 0.001f);
    }

    @Test
    public void backgroundColorDialogStoresColorAndTransparency() {
        SubtitleSettingsActivity activity = start();
        pickColor(activity, R.id.lo_background_color, 4, 80);

        assertEquals(4, PrefUtils.getFromPrefs(app, "index_color_subtitle_background", 0));
        assertEquals(0.8f, PrefUtils.getFromPrefs(app, "percent_alpha_sub_background", 0.5f));
        // 0.8 of 255 is exactly 204.
        assertBackground(activity, backgrounds[4], 204);
    }

    @Test
    public void longPressOnPreviewResetsTheDefaults() {
        PrefUtils.saveToPrefs(app, "index_color_subtitle", 2);
        PrefUtils.saveToPrefs(app, "index_color_subtitle_background", 3);
        PrefUtils.saveToPrefs(app, "percent_alpha_text_sub", 0.3f);
        PrefUtils.saveToPrefs(app, "index_subtitle_size", 4);
        PrefUtils.saveToPrefs(app, "config_text_style", 2);
        // The background alpha is left unset, yet after the reset 127 is expected (0.5 of 255 is
        // 127.5, truncated).
        SubtitleSettingsActivity activity = start();

        activity.findViewById(R.id.lo_background).performLongClick();

        // The default passed is -1, so reading 11 proves the reset wrote the default back.
        assertEquals(11, PrefUtils.getFromPrefs(app, "index_subtitle_size", -1));
        assertEquals(0, PrefUtils.getFromPrefs(app, "config_text_style", -1));
        TextView preview = activity.findViewById(R.id.tv_subtitle);
        assertEquals(Color.parseColor(textColors[0]), preview.getCurrentTextColor());
        assertEquals(1f, preview.getAlpha(), 0.001f);
        assertEquals(Typeface.NORMAL, style(activity));
        assertBackground(activity, backgrounds[0], 127);
        assertEquals("Reset success", ShadowToast.getTextOfLatestToast());
    }

    private static void login(String username, String password) {
        AlertDialog dialog = latestDialog();
        dialog.<EditText>findViewById(R.id.edtUsername).setText(username);
        dialog.<EditText>findViewById(R.id.edtPassword).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button posted to the main thread, so the dialog's outcome is in place
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logsInAndOutOfOpenSubtitles() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back. The catalogue folder
        // is resolved against the working directory.
        SubtitleServer server = new SubtitleServer(0, new File("stubs/server/catalogue"));
        server.start();
        // Points the subtitle client at the local server for this test run.
        System.setProperty("bplayer.subtitle.server", "http://localhost:" + server.getPort());
        try {
            SubtitleSettingsActivity activity = start();
            TextView button = activity.findViewById(R.id.btn_login_opensub);
            assertEquals("Login OpenSubtitles", button.getText().toString());

            activity.findViewById(R.id.lo_login_opensubtitles).performClick();
            login("", "secret1");
            // An empty account name is refused with a toast before any login job starts.
            assertEquals("Please enter your account name.", ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.lo_login_opensubtitles).performClick();
            login("viewer", "wrong");
            // The login job is only reachable through the private requestLogin field. It is
            // fetched by reflection so the test can wait for a failed login to finish.
            java.lang.reflect.Field request = SubtitleSettingsActivity.class.getDeclaredField("requestLogin");
            request.setAccessible(true);
            kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) request.get(activity);
            await(job::isCompleted);
            // A wrong password leaves no token and keeps the login label.
            assertEquals("", PrefUtils.getFromPrefs(app, "token_opensub_bplayer", ""));
            assertEquals("Login OpenSubtitles", button.getText().toString());

            activity.findViewById(R.id.lo_login_opensubtitles).performClick();
            login("viewer", "secret1");
            await(() -> !"".equals(PrefUtils.getFromPrefs(app, "token_opensub_bplayer", "")));
            assertEquals("Logout OpenSubtitles", button.getText().toString());

            // A click while logged in logs out.
            activity.findViewById(R.id.lo_login_opensubtitles).performClick();
            await(() -> "".equals(PrefUtils.getFromPrefs(app, "token_opensub_bplayer", "")));
            assertEquals("Login OpenSubtitles", button.getText().toString());
            assertTrue(ShadowToast.showedToast("Logout success"));

            // A token the server does not know must still end with the stored token cleared.
            PrefUtils.saveToPrefs(app, "token_opensub_bplayer", "expired");
            activity.findViewById(R.id.lo_login_opensubtitles).performClick();
            await(() -> "".equals(PrefUtils.getFromPrefs(app, "token_opensub_bplayer", "")));

            // With the server down, the logout request fails and the test waits for the failure
            // toast.
            server.stop();
            PrefUtils.saveToPrefs(app, "token_opensub_bplayer", "t");
            activity.findViewById(R.id.lo_login_opensubtitles).performClick();
            await(() -> "Logout failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopping again here keeps a failed assertion from leaving the server running.
            server.stop();
        }
    }
}
