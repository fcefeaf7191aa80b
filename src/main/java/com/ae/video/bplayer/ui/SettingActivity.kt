package com.ae.video.bplayer.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ae.video.bplayer.R
import com.ae.video.bplayer.store_data.PrefUtils
import com.ae.video.bplayer.util.AppUtils

/**
 * Each setting is written to prefs as soon as it changes, so closing the screen needs no save
 * step.
 */
class SettingActivity : AppCompatActivity() {
    var dialogDoubleTap: AlertDialog? = null

    private fun openSubtitleSettings(view: View?) {
        val i = Intent(this, SubtitleSettingsActivity::class.java)
        startActivity(i)
    }

    /**
     * The whole row is the click target. It flips the checkbox and writes the new state straight
     * away, under the same key that onCreate reads.
     */
    private fun toggleDoubleTapPause(view: View?) {
        val ckb = findViewById<android.view.View>(R.id.ckbDoubleTapPause) as CheckBox?
        ckb!!.isChecked = !ckb.isChecked
        PrefUtils.saveToPrefs(applicationContext, "double_tap_pause_enable", ckb.isChecked)
    }

    private fun toggleAskExitPlayer(view: View?) {
        val ckb = findViewById<android.view.View>(R.id.ckbAskExitPlayer) as CheckBox?
        ckb!!.isChecked = !ckb.isChecked
        PrefUtils.saveToPrefs(applicationContext, "ask_exit_player", ckb.isChecked)
    }

    private fun toggleDoubleTapSeek(view: View?) {
        val ckb = findViewById<android.view.View>(R.id.ckbDoubleTapSeek) as CheckBox?
        ckb!!.isChecked = !ckb.isChecked
        PrefUtils.saveToPrefs(applicationContext, "double_tap_seek_enable", ckb.isChecked)
    }

    private fun onSeekTimeClick(view: View?) {
        showDialogTimeToSeek()
    }

    private fun showDialogTimeToSeek() {
        // The stored index also marks the checked row; it has to stay within the array built
        // below.
        val seekTime = PrefUtils.getFromPrefs(applicationContext, "seek_time", 1) as Int
        val builder: AlertDialog.Builder
        builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder(this, R.style.Dialog_Dark)
        } else {
            AlertDialog.Builder(this, R.style.Dialog_Dark)
        }
        builder.setTitle("Time double tap to seek")
        val items = resources.getStringArray(R.array.double_tap_to_seek)
        // Picking a row saves it and closes the dialog at once; there is no OK button.
        builder.setSingleChoiceItems(
            items,
            seekTime,
            DialogInterface.OnClickListener { di: DialogInterface, i: Int -> onSeekTimeSelected(items, di, i) })
        builder.setNegativeButton(
            "Cancel",
            DialogInterface.OnClickListener { di: DialogInterface, i: Int -> onSeekTimeCancel(di, i) })
        val dialog = builder.create()
        // Keeps a reference to the dialog shown most recently.
        dialogDoubleTap = dialog
        dialog.show()
        // The list view is read only after show(), because the dialog builds its views when it is
        // first shown.
        val lv = dialogDoubleTap?.listView
        if (lv != null) {
            lv.selector = resources.getDrawable(R.drawable.search_focus)
            lv.setDrawSelectorOnTop(true)
        }
    }

    /**
     * The chosen position is saved as the index itself, and the label is rebuilt from the same
     * array entry, so the label and the dialog stay in step.
     */
    private fun onSeekTimeSelected(items: Array<String>, di: DialogInterface, i: Int) {
        di.dismiss()
        PrefUtils.saveToPrefs(applicationContext, "seek_time", i)
        (findViewById<android.view.View>(R.id.tvSeekTime) as TextView).text = items[i] + " seconds"
    }

    private fun onSeekTimeCancel(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        (findViewById<android.view.View>(R.id.imgBack) as ImageView).setOnClickListener { view -> onCloseClick(view) }
        (findViewById<android.view.View>(R.id.llSubtitleSettings) as LinearLayout).setOnClickListener { view -> openSubtitleSettings(view) }
        // All three switches default to true when nothing has been saved yet.
        val double_tap_seek_enable =
            PrefUtils.getFromPrefs(applicationContext, "double_tap_seek_enable", true) as Boolean
        val ckbOffDoubleTab = findViewById<android.view.View>(R.id.ckbDoubleTapSeek) as CheckBox?
        ckbOffDoubleTab!!.isChecked = double_tap_seek_enable
        val ask_exit_player =
            PrefUtils.getFromPrefs(applicationContext, "ask_exit_player", true) as Boolean
        (findViewById<android.view.View>(R.id.ckbAskExitPlayer) as CheckBox).isChecked = ask_exit_player
        val doing_tap_pause_enable =
            PrefUtils.getFromPrefs(applicationContext, "double_tap_pause_enable", true) as Boolean
        (findViewById<android.view.View>(R.id.ckbDoubleTapPause) as CheckBox).isChecked = doing_tap_pause_enable
        (findViewById<android.view.View>(R.id.flDoubleTapPause) as FrameLayout).setOnClickListener { view ->
            toggleDoubleTapPause(
                view
            )
        }
        (findViewById<android.view.View>(R.id.flAskExitPlayer) as FrameLayout).setOnClickListener { view ->
            toggleAskExitPlayer(
                view
            )
        }
        (findViewById<android.view.View>(R.id.flDoubleTapSeek) as FrameLayout).setOnClickListener { view ->
            toggleDoubleTapSeek(
                view
            )
        }
        // Double-tap options are hidden on TV devices
        if (!AppUtils.isTvDevice(applicationContext)) {
            // "seek_time" holds an index into the double_tap_to_seek array, not a number of
            // seconds. The default 1 picks the second entry, so the array needs at least two
            // items.
            val seekTime = PrefUtils.getFromPrefs(applicationContext, "seek_time", 1) as Int
            val items = resources.getStringArray(R.array.double_tap_to_seek)
            (findViewById<android.view.View>(R.id.tvSeekTime) as TextView).text = items[seekTime] + " seconds"
            (findViewById<android.view.View>(R.id.llSeekTime) as LinearLayout).setOnClickListener { view ->
                onSeekTimeClick(
                    view
                )
            }
        } else {
            (findViewById<android.view.View>(R.id.llSeekTime) as LinearLayout).visibility = View.GONE
            (findViewById<android.view.View>(R.id.flDoubleTapSeek) as FrameLayout).visibility = View.GONE
            (findViewById<android.view.View>(R.id.flDoubleTapPause) as FrameLayout).visibility = View.GONE
        }
    }
}
