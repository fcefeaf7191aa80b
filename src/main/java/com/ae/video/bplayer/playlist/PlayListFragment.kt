/*
 * Shows the saved playlists from DatabaseHelper in a ListView and lets the user create, rename,
 * open and delete them. onViewCreated loads every playlist with its item count and first video
 * path, builds the adapter and registers a receiver for the "change_data" action, and
 * onDestroyView unregisters it. Menu taps and long presses open either an AlertDialog (on a TV
 * device) or a bottom sheet, and both route to the same delete and rename methods. Every change
 * writes to the database first, then edits the playLists field in place and calls
 * notifyDataSetChanged, so playLists and the adapter's data must stay in step.
 */
package com.ae.video.bplayer.playlist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.PlayListAdapter
import com.ae.video.bplayer.callback.OnClickPlayList
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.PlayList
import com.ae.video.bplayer.ui.DetailPlaylistActivity
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.widget.EditTextSearch
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.Serializable
import org.apache.commons.io.FilenameUtils

class PlayListFragment : Fragment() {
    var adapter: PlayListAdapter? = null
    /**
     * After onViewCreated runs with a live DatabaseHelper, this holds the very list object that
     * was handed to PlayListAdapter, which is why in-place edits followed by notifyDataSetChanged
     * refresh the rows.
     */
    var playLists: ArrayList<PlayList?>? = null
    var db: DatabaseHelper? = null
    var vAdd: View? = null
    var lvPlayList: ListView? = null
    private var dialogAction: AlertDialog? = null
    private var changeDataReceiver: ChangeDataBroadCast? = null
    private var dialogRenamePlaylist: AlertDialog? = null
    private var dialogCreatePlayList: AlertDialog? = null
    /**
     * Set only when the delayed keyboard runnable fires and cleared by hideSoftKeyboard; the
     * dialogs' back handlers read it to decide between hiding the keyboard and dismissing the
     * dialog.
     */
    private var isShowKeyBoard = false
    /**
     * Handed to the adapter as its menu callback; it makes the same TV-or-not choice as the
     * long-press listener, so both gestures open the same action UI.
     */
    private val mOnClickPlayList = object : OnClickPlayList {
        override fun onClickMenuPlayList(position: Int) {
            val activity = activity
            if (activity != null) {
                if (!activity.isFinishing) {
                    if (AppUtils.isTvDevice(activity)) {
                        showActionDialog(position)
                    } else {
                        showActionSheet(position)
                    }
                }
            }
        }
    }
    private var selectedPos = -1

    /**
     * Returns null rather than false while the view has not been inflated, so callers must handle
     * three outcomes.
     */
    fun isvAddFocus(): Boolean? {
        return vAdd?.isFocused
    }

    private fun hideSoftKeyboard(edtRenamePlayList: EditText) {
        isShowKeyBoard = false
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edtRenamePlayList.windowToken, 0)
    }

    /**
     * Registered on the hosting context in onViewCreated and paired with unRegisterData in
     * onDestroyView, so each created view holds exactly one registration.
     */
    private fun registerData() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("change_data")
        changeDataReceiver = ChangeDataBroadCast()
        context?.registerReceiver(changeDataReceiver, intentFilter)
    }

    /**
     * Appends to playLists rather than replacing it, so every caller clears the list first;
     * calling it on a list that is not empty would show each playlist twice.
     */
    private fun reloadData() {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val mDatabaseHelper = db ?: return
        val playLists = mDatabaseHelper.allPlayList
        // For each playlist the count is the number of its items and the thumbnail path comes from
        // item 0; a playlist with no items keeps whatever count and path the model already holds.
        for (playList in playLists) {
            val listItem = playList?.let { mDatabaseHelper.getAllItemFromPlaylist(it.id) }
            if (listItem!!.size > 0) {
                playList?.count = listItem.size
                val playlistItem = listItem[0]
                playList?.videoLastPath = playlistItem?.videoPath ?: ""
            }
        }
        this@PlayListFragment.playLists?.addAll(playLists)
        adapter?.notifyDataSetChanged()
    }

    private fun showActionSheet(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val dialogBottomSheet = BottomSheetDialog(activity)
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_action_playlist, null)
        dialogBottomSheet.setContentView(rootView)
        // The sheet's parent view exists only after setContentView, so this lookup must follow it;
        // forcing STATE_EXPANDED shows both actions without the user dragging the sheet up.
        val mBehavior = BottomSheetBehavior.from(rootView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val tvName = dialogBottomSheet.findViewById<TextView>(R.id.tvNamePlayList)
        // The position comes straight from the adapter, so it indexes playLists directly and
        // relies on both lists holding the same order.
        tvName?.text = playLists?.get(position)?.name
        val onClickButtonDialog = View.OnClickListener { v ->
            selectedPos = position
            when (v.id) {
                R.id.vDeletePlayList -> {
                    dialogBottomSheet.dismiss()
                    deletePlaylist(position)
                }
                R.id.vChangeNamePlayList -> {
                    dialogBottomSheet.dismiss()
                    showRenamePlaylistDialog(position)
                }
            }
        }
        val vChangeName = dialogBottomSheet.findViewById<LinearLayout>(R.id.vChangeNamePlayList)
        val vDeletePlaylist = dialogBottomSheet.findViewById<LinearLayout>(R.id.vDeletePlayList)
        vChangeName?.setOnClickListener(onClickButtonDialog)
        vDeletePlaylist?.setOnClickListener(onClickButtonDialog)
        dialogBottomSheet.show()
    }

    /**
     * Inflates the same action layout as the bottom sheet but inside an AlertDialog, because a TV
     * device is driven by a remote.
     */
    private fun showActionDialog(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val mBuilder = AlertDialog.Builder(activity, R.style.Dialog_Dark)
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_action_playlist, null)
        val tvName = rootView.findViewById<TextView>(R.id.tvNamePlayList)
        tvName?.text = playLists?.get(position)?.name
        // The listener reads dialogAction when it is clicked, not when it is built, so it
        // dismisses the dialog that is assigned a few lines below.
        val onClickButtonDialog = View.OnClickListener { v ->
            selectedPos = position
            when (v.id) {
                R.id.vDeletePlayList -> {
                    dialogAction?.dismiss()
                    deletePlaylist(position)
                }
                R.id.vChangeNamePlayList -> {
                    dialogAction?.dismiss()
                    showRenamePlaylistDialog(position)
                }
            }
        }
        val vChangeName = rootView.findViewById<LinearLayout>(R.id.vChangeNamePlayList)
        val vDeletePlaylist = rootView.findViewById<LinearLayout>(R.id.vDeletePlayList)
        vChangeName?.setOnClickListener(onClickButtonDialog)
        vDeletePlaylist?.setOnClickListener(onClickButtonDialog)
        mBuilder.setView(rootView)
        // Kept in a field so the click listener above can dismiss this particular dialog.
        dialogAction = mBuilder.create()
        dialogAction?.show()
    }

    /**
     * Collects a new name, checks it with AppUtils.isValidName and for duplicates, inserts it,
     * then rebuilds the whole list from the database.
     */
    private fun showCreatePlaylistDialog() {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null)
        val edtRenamePlayList: EditTextSearch = rootView.findViewById(R.id.edtRename)
        val imgClear: ImageView = rootView.findViewById(R.id.imgClear)
        edtRenamePlayList.setHint("Name Playlist")
        imgClear.setOnClickListener { view: View -> edtRenamePlayList.setText("") }
        // With the keyboard up, the first back press only hides it; a second press, with the flag
        // now cleared, dismisses the dialog.
        edtRenamePlayList.setOnBackPressedListener {
            if (isShowKeyBoard) {
                hideSoftKeyboard(edtRenamePlayList)
            } else {
                dialogCreatePlayList?.dismiss()
            }
        }
        val mBuilder = AlertDialog.Builder(activity, R.style.Dialog_Dark)
        mBuilder.setTitle("Add playlist")
        mBuilder.setView(rootView)
        mBuilder.setPositiveButton("Add") { dialog: DialogInterface, which: Int ->
            val namePlayList = edtRenamePlayList.text?.toString()
            // TextUtils.isEmpty is true for null too, so a null text is reported with the same
            // "Please enter" toast as an empty one.
            if (!TextUtils.isEmpty(namePlayList)) {
                hideSoftKeyboard(edtRenamePlayList)
                dialog.dismiss()
                if (namePlayList == null) {
                    return@setPositiveButton
                }
                if (AppUtils.isValidName(namePlayList)) {
                    // Opens its own DatabaseHelper from the activity rather than using the db
                    // field, so adding does not depend on onViewCreated having set db.
                    val mDatabaseHelper = DatabaseHelper(activity)
                    val isExist = mDatabaseHelper.isPlayListExists(namePlayList)
                    if (isExist) {
                        val errorNameExist = "Playlist is exist, please choose a different name"
                        Toast.makeText(this@PlayListFragment.activity, errorNameExist, Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }
                    mDatabaseHelper.addPlayList(namePlayList)
                    // Clearing and notifying before reloadData keeps the append inside reloadData
                    // from duplicating rows, and the new playlist gets its count and path filled
                    // in like the rest.
                    playLists?.clear()
                    adapter?.notifyDataSetChanged()
                    reloadData()
                } else {
                    val errorNameNotValid = "Name is invalid, please choose a different name"
                    Toast.makeText(this@PlayListFragment.activity, errorNameNotValid, Toast.LENGTH_SHORT).show()
                }
            } else {
                hideSoftKeyboard(edtRenamePlayList)
                Toast.makeText(this@PlayListFragment.activity, "Please enter name playlist!", Toast.LENGTH_SHORT).show()
            }
        }
        mBuilder.setNegativeButton("Cancel") { dialog: DialogInterface, which: Int ->
            hideSoftKeyboard(edtRenamePlayList)
            dialog.dismiss()
        }
        dialogCreatePlayList = mBuilder.create()
        dialogCreatePlayList?.setCanceledOnTouchOutside(true)
        dialogCreatePlayList?.show()
        // Focus is requested after show so the EditText is attached to the dialog's window when
        // the delayed keyboard request arrives.
        edtRenamePlayList.requestFocus()
        showKeyboardDelayed(edtRenamePlayList)
    }

    /**
     * Does nothing if the row has no id, db is unset or the id is no longer in the database;
     * otherwise it deletes the row, then removes that index from playLists so the list matches the
     * table without a full reload.
     */
    private fun deletePlaylist(position: Int) {
        val playListId = playLists?.get(position)?.id
        val mDatabaseHelper = db
        if (mDatabaseHelper == null || playListId == null) {
            return
        } else if (!mDatabaseHelper.isPlayListExistsId(playListId)) {
            return
        }
        mDatabaseHelper.deletePlayList(playListId)
        playLists?.removeAt(position)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Pre-fills the current name and, once the dialog is shown, selects it up to any extension so
     * typing replaces the base name.
     */
    private fun showRenamePlaylistDialog(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null)
        val edtRenamePlayList: EditTextSearch = rootView.findViewById(R.id.edtRename)
        val imgClear: ImageView = rootView.findViewById(R.id.imgClear)
        imgClear.setOnClickListener { view: View -> edtRenamePlayList.setText("") }
        val nameSelectPlayList = playLists?.get(position)?.name
        edtRenamePlayList.setOnBackPressedListener {
            if (isShowKeyBoard) {
                hideSoftKeyboard(edtRenamePlayList)
            } else {
                dialogRenamePlaylist?.dismiss()
            }
        }
        // An empty or null current name leaves the field blank, and the selection step at the end
        // is skipped for the same reason.
        if (!TextUtils.isEmpty(nameSelectPlayList)) {
            edtRenamePlayList.setText(nameSelectPlayList)
        }
        val mBuilder = AlertDialog.Builder(activity, R.style.Dialog_Dark)
        mBuilder.setTitle("Change title")
        mBuilder.setView(rootView)
        mBuilder.setPositiveButton("Rename") { dialog: DialogInterface, which: Int ->
            val namePlayList = edtRenamePlayList.text?.toString()
            if (!TextUtils.isEmpty(namePlayList)) {
                hideSoftKeyboard(edtRenamePlayList)
                dialog.dismiss()
                if (namePlayList == null) {
                    return@setPositiveButton
                }
                if (AppUtils.isValidName(namePlayList)) {
                    val mDatabaseHelper = db
                    if (mDatabaseHelper != null) {
                        // A name already stored in the database is refused with a toast, and the
                        // positive-button handler returns before anything is written.
                        val isExist = mDatabaseHelper.isPlayListExists(namePlayList)
                        if (isExist) {
                            val errorNameExist = "Name is exist, please choose a different name"
                            Toast.makeText(this@PlayListFragment.activity, errorNameExist, Toast.LENGTH_SHORT).show()
                            return@setPositiveButton
                        }
                        // The id is read again at click time; when found, the database row and the
                        // in-memory model are both renamed, so the list updates without a reload.
                        val playListId = playLists?.get(position)?.id
                        if (playListId != null) {
                            mDatabaseHelper.updateNamePlayList(namePlayList, playListId)
                            playLists?.get(position)?.name = namePlayList
                            adapter?.notifyDataSetChanged()
                        }
                    }
                } else {
                    val errorNameNotValid = "Name is invalid, please choose a different name"
                    Toast.makeText(this@PlayListFragment.activity, errorNameNotValid, Toast.LENGTH_SHORT).show()
                }
            } else {
                hideSoftKeyboard(edtRenamePlayList)
                Toast.makeText(this@PlayListFragment.activity, "Please enter change title!", Toast.LENGTH_SHORT).show()
            }
        }
        mBuilder.setNegativeButton("Cancel") { dialog: DialogInterface, which: Int ->
            hideSoftKeyboard(edtRenamePlayList)
            dialog.dismiss()
        }
        dialogRenamePlaylist = mBuilder.create()
        dialogRenamePlaylist?.show()
        showKeyboardDelayed(edtRenamePlayList)
        if (!TextUtils.isEmpty(nameSelectPlayList)) {
            // FilenameUtils.removeExtension cuts from the last dot, so for "Road.trip" the
            // selection covers indices 0 to 4 ("Road"), while for "Favorites" it spans all 9
            // characters.
            val exSelectName = FilenameUtils.removeExtension(nameSelectPlayList)
            if (!TextUtils.isEmpty(exSelectName)) {
                edtRenamePlayList.setSelection(0, exSelectName.length)
            }
            edtRenamePlayList.requestFocus()
        }
    }

    /**
     * Defers the keyboard by 200 ms, giving the dialog time to appear and take focus, and sets
     * isShowKeyBoard just before the request so the back handlers can see it.
     */
    private fun showKeyboardDelayed(edtRenamePlayList: EditText) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        edtRenamePlayList.postDelayed({
            isShowKeyBoard = true
            // Captures the activity checked above, so the runnable does not read the fragment's
            // activity again when it runs.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }, 200 /* 0.2s */)
    }

    /**
     * Unregisters only if registerData created a receiver; the field is not cleared afterwards.
     */
    private fun unRegisterData() {
        val receiver = changeDataReceiver
        if (receiver != null) {
            context?.unregisterReceiver(receiver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Only looks up the add button and the list here; listeners and data are attached in
     * onViewCreated, once the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_playlist, container, false)
        vAdd = rootView?.findViewById(R.id.vAdd)
        lvPlayList = rootView?.findViewById(R.id.lvPlayList)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unRegisterData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vAdd?.setOnClickListener { view1 -> showCreatePlaylistDialog() }
        // Starts as an empty list so that, if the activity is gone or the database returns null,
        // item clicks still read from a non-null playLists.
        playLists = ArrayList()
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            db = DatabaseHelper(activity)
            val mDatabaseHelper = db
            if (mDatabaseHelper != null) {
                val list = mDatabaseHelper.allPlayList
                // Pointing playLists at the same object passed to PlayListAdapter is what lets the
                // in-place edits in delete, rename and reload reach the adapter.
                playLists = list
                if (list != null) {
                    for (playList in list) {
                        // Fills in count and videoLastPath the same way reloadData does, so the
                        // first load and later reloads show identical rows.
                        val playlistItems = playList?.let { mDatabaseHelper.getAllItemFromPlaylist(it.id) }
                        if (playlistItems!!.size > 0) {
                            playList?.count = playlistItems.size
                            playList?.videoLastPath = playlistItems[0]?.videoPath ?: ""
                        }
                    }
                    adapter = PlayListAdapter(activity, list, false)
                    adapter?.onClickPlayList = mOnClickPlayList
                    lvPlayList?.adapter = adapter
                }
            }
            // Opens DetailPlaylistActivity with the row's id, passed as a Serializable extra,
            // under "playlist_id" and its name under "playlist_name".
            lvPlayList?.onItemClickListener =
                AdapterView.OnItemClickListener { parent: AdapterView<*>?, view1: View?, position: Int, id: Long ->
                    val intent = Intent(context, DetailPlaylistActivity::class.java)
                    intent.putExtra("playlist_id", playLists?.get(position)?.id as Serializable?)
                    intent.putExtra("playlist_name", playLists?.get(position)?.name)
                    startActivity(intent)
                }
            lvPlayList?.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view12, position, id ->
                val context = this@PlayListFragment.activity
                if (context != null && !context.isFinishing) {
                    if (AppUtils.isTvDevice(context)) {
                        showActionDialog(position)
                    } else {
                        showActionSheet(position)
                    }
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire and open the detail screen.
                true
            }
        }
        // Registered even when the activity check above fails, which keeps it paired with the
        // unregister in onDestroyView.
        registerData()
    }

    /**
     * Inner so it can reach the fragment's list and adapter; any "change_data" broadcast makes it
     * rebuild the whole list from the database.
     */
    inner class ChangeDataBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Clear, notify, then reload: the same order showCreatePlaylistDialog uses, required
            // because reloadData only appends.
            playLists?.clear()
            adapter?.notifyDataSetChanged()
            reloadData()
        }
    }
}
