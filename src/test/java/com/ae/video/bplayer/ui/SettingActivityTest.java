/*
 * Drives SettingActivity under Robolectric. The tests check that each checkbox row flips its box
 * and stores the matching pref, and that a new instance shows what was stored. They also check
 * that the subtitle row starts SubtitleSettingsActivity, that the seek-time dialog stores the
 * chosen index, and that TV mode hides the touch-gesture rows. The first assertions rely on each
 * test starting from default prefs, and values are read back through PrefUtils with the
 * application context.
 */
package com.ae.video.bplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ae.video.bplayer.R;
import com.ae.video.bplayer.store_data.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsToggleAndPersistTheirPrefs() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each pair is the clickable row and the checkbox inside it, in the same order as keys.
        int[][] rows = {{R.id.flDoubleTapSeek, R.id.ckbDoubleTapSeek}, {R.id.flDoubleTapPause, R.id.ckbDoubleTapPause},
                {R.id.flAskExitPlayer, R.id.ckbAskExitPlayer}};
        String[] keys = {"double_tap_seek_enable", "double_tap_pause_enable", "ask_exit_player"};
        for (int i = 0; i < rows.length; i++) {
            CheckBox box = activity.findViewById(rows[i][1]);
            // All three rows start checked by default.
            assertTrue(box.isChecked());
            activity.findViewById(rows[i][0]).performClick();
            assertFalse(box.isChecked());
            // The default passed is true, so reading false proves the click wrote the pref.
            assertEquals(false, PrefUtils.getFromPrefs(app, keys[i], true));
        }
        // a new screen shows what was stored
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The double-tap-pause box was cleared by the loop, so a fresh screen must show it
        // unchecked.
        assertFalse(((CheckBox) again.findViewById(R.id.ckbDoubleTapPause)).isChecked());

        activity.findViewById(R.id.llSubtitleSettings).performClick();
        // Robolectric records started intents instead of launching them, so the next one names the
        // target class.
        assertEquals(SubtitleSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seekTimeDialogStoresTheChosenIndex() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView seekTime = activity.findViewById(R.id.tvSeekTime);
        // With nothing stored, the label reads 10 seconds and the dialog marks index 1. Choosing
        // index 3 gives 20 seconds.
        assertEquals("10 seconds", seekTime.getText().toString());

        activity.findViewById(R.id.llSeekTime).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(1, list.getCheckedItemPosition());
        // Position 3 selects the fourth entry; no view is needed for the click.
        list.performItemClick(null, 3, 3);

        // Picking an entry closes the dialog straight away.
        assertFalse(dialog.isShowing());
        assertEquals(3, PrefUtils.getFromPrefs(app, "seek_time", 1));
        assertEquals("20 seconds", seekTime.getText().toString());
    }

    @Test
    public void doubleTapRowsAreHiddenOnTv() {
        UiModeManager uiModeManager = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
        // The TV mode is set before the activity is built, so it is already in force when the rows
        // are laid out.
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.llSeekTime).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flDoubleTapSeek).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flDoubleTapPause).getVisibility());
        // Only the ask-exit row stays, since it does not depend on touch gestures.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flAskExitPlayer).getVisibility());
    }
}
