/*
 * Shows a bottom sheet that lists the saved playlists and adds the video passed in the "video"
 * argument to whichever playlist is tapped, or opens a second dialog to create a new playlist by
 * name. onCreateView finds the add button and list view. onViewCreated expands the sheet, opens
 * the database, counts each playlist's items and binds the adapter. Adding a video and creating a
 * playlist both end by clearing playLists, notifying the adapter and calling reloadData, which
 * refills the same list from the database. isShowKeyboard is shared by the keyboard helpers and
 * the name field's back handler, and decides whether back hides the keyboard or closes the name
 * dialog.
 */
package com.ae.video.bplayer.playlist

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.PlayListAdapter
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.PlayList
import com.ae.video.bplayer.model.PlaylistItem
import com.ae.video.bplayer.model.Video
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.widget.EditTextSearch
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.ArrayList

class PlaylistDialogFragment : DialogFragment() {
    /**
     * Video to be added, read from the "video" argument; taps on the list do nothing while it is
     * null.
     */
    var mVideo: Video? = null
    /**
     * Assigned the same list object that is handed to the adapter, so a tap's position indexes it
     * directly and in-place clear/addAll changes what the list shows.
     */
    var playLists: ArrayList<PlayList?>? = null
    /**
     * Created only when the activity is alive in onViewCreated; item clicks and reloadData return
     * early while it is null.
     */
    var db: DatabaseHelper? = null
    var adapter: PlayListAdapter? = null
    var vAdd: View? = null
    var lvPlayList: ListView? = null
    /**
     * Set true when the delayed keyboard request runs and false on every hide.
     */
    var isShowKeyboard = false
    /**
     * Kept in a field so the name field's back handler can dismiss it.
     */
    private var dialogCreatePlaylist: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // get layout
        val view = inflater.inflate(R.layout.fragment_bottom_playlist, container, false)
        // get view
        vAdd = view?.findViewById(R.id.vAdd)
        lvPlayList = view?.findViewById(R.id.lvPlayList)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog
        // Only a BottomSheetDialog has a behavior; it opens fully expanded and can still be swiped
        // away.
        if (dialog is BottomSheetDialog) {
            val behavior = dialog.behavior
            if (behavior != null) {
                behavior.isHideable = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // get arguments
        if (arguments != null) {
            mVideo = arguments?.getParcelable("video")
        }
        // set event
        vAdd?.setOnClickListener(fun(it: View) {
            onAddClicked(it)
        })
        // Gives playLists a non-null empty list even when the activity is finishing and nothing is
        // loaded.
        playLists = ArrayList<PlayList?>()
        // get activity
        val ac = activity
        if (ac != null && !ac.isFinishing) {
            db = DatabaseHelper(ac)
            val listPlayList = db!!.getAllPlayList()
            playLists = listPlayList
            // load list items
            if (listPlayList != null) {
                for (pl in listPlayList) {
                    val playlistItems = if (pl != null) db!!.getAllItemFromPlaylist(pl.id) else null
                    // Count and preview path change only for playlists that have items; a playlist
                    // with 3 items gets count 3 and its first item's path, or "" when that path is
                    // null.
                    if (playlistItems?.size!! > 0) {
                        pl?.count = playlistItems.size
                        pl?.videoLastPath = playlistItems[0]?.videoPath ?: ""
                    }
                }
                adapter = PlayListAdapter(ac, listPlayList, true)
                lvPlayList?.setAdapter(adapter)
            }
            // set event
            lvPlayList?.onItemClickListener =
                object: AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        onPlaylistItemClick(ac, parent, view, position, id)
                    }
                }
        }
    }

    private fun onAddClicked(it: View) {
        // show dialog
        showDialogCreatePlayList()
    }

    private fun onPlaylistItemClick(
        ac: FragmentActivity,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // With no video or no database the tap is silently ignored.
        val video = mVideo ?: return

        val databaseHelper = db ?: return
        // The tapped row is looked up by position in playLists, which therefore must stay in step
        // with the adapter's rows.
        val playlistId = playLists?.get(position)?.id!!
        val videoId = video.id!!
        // The duplicate check uses the playlist id and video id; an existing pair only shows a
        // toast.
        val existsInPlaylist = databaseHelper.checkExistItemPlaylist(playlistId, videoId)

        // if no exist then add
        if (!existsInPlaylist) {
            // create new item
            val newItem = PlaylistItem()
            newItem.playListId = playLists?.get(position)?.id!!
            newItem.videoId = video.id!!
            newItem.videoName = video.name!!
            newItem.videoPath = video.path!!
            newItem.videoTime = video.time!!
            // A null video size is stored as 0.
            newItem.videoSize = video.size?.toInt() ?: 0

            // add to database
            databaseHelper.addItemToPlayList(newItem)

            // The list is emptied and the adapter notified before reloadData, because reloadData
            // appends rather than replaces.
            playLists?.clear()
            adapter?.notifyDataSetChanged()
            reloadData()
        } else {
            Toast.makeText(ac, "Item exist!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads every playlist again, recomputes count and preview path as onViewCreated does, then
     * appends them to playLists; callers clear the list first, otherwise every row would appear
     * twice.
     */
    private fun reloadData() {
        // get activity
        val ac = activity
        if (ac != null && !ac.isFinishing) {
            val databaseHelper = db ?: return

            // load list
            val listPlayList = databaseHelper.getAllPlayList()
            for (playList in listPlayList) {
                val items = if (playList != null) databaseHelper.getAllItemFromPlaylist(playList.id) else null
                if (items?.size!! > 0) {
                    playList?.count = items.size
                    playList?.videoLastPath = items[0]?.videoPath ?: ""
                }
            }

            playLists?.addAll(listPlayList)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun showDialogCreatePlayList() {
        // get activity
        val ac = activity ?: return
        if (!ac.isFinishing) {
            // build dialog view
            val dialogView = LayoutInflater.from(ac).inflate(R.layout.dialog_rename, null)

            // get view
            val edtRename: EditTextSearch = dialogView.findViewById(R.id.edtRename)
            val imgClear: ImageView = dialogView.findViewById(R.id.imgClear)

            // assign value
            edtRename.hint = "Name Playlist"

            // listener
            imgClear.setOnClickListener(fun(v: View) {
                clearSearchText(edtRename, v)
            })
            // Back in the name field first hides the keyboard; a second back, with the keyboard
            // already hidden, closes the dialog.
            edtRename.setOnBackPressedListener { dismissOrHideKeyboard(edtRename) }

            // create dialog
            val builder = AlertDialog.Builder(ac, R.style.Dialog_Dark)
                .setTitle("Add playlist").setView(dialogView).setPositiveButton(
                    "Add"
                ) { dialogInterface, i -> onCreatePlaylistConfirmed(edtRename, ac, dialogInterface, i) }
                .setNegativeButton(
                    "Cancel",
                    DialogInterface.OnClickListener(fun(
                        dialogInterface: DialogInterface,
                        i: Int
                    ) {
                        onCreatePlaylistCancelled(edtRename, dialogInterface, i)
                    })
                )
            // Stored before show() so dismissOrHideKeyboard can reach it.
            dialogCreatePlaylist = builder.create()
            // show
            dialogCreatePlaylist?.show()

            // show keyboard
            showKeyBoard(edtRename)
        }
    }

    private fun clearSearchText(edtRename: EditTextSearch, v: View?) {
        edtRename.setText("")
    }

    private fun dismissOrHideKeyboard(edtRename: EditTextSearch) {
        // Relies on isShowKeyboard being kept current by showKeyboardDelayed and hideSoftKeyboard.
        if (isShowKeyboard) {
            hideSoftKeyboard(edtRename)
        } else {
            dialogCreatePlaylist?.dismiss()
        }
    }

    private fun onCreatePlaylistConfirmed(
        edtRename: EditTextSearch,
        ac: FragmentActivity,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // handle value
        val name = edtRename.text?.toString()
        // An empty name only hides the keyboard and shows a toast, and the dialog stays open.
        if (!TextUtils.isEmpty(name)) {
            // hide keyboard
            hideSoftKeyboard(edtRename)

            // dismiss
            dialogInterface.dismiss()

            // check valid name
            name?.let { playlistName ->
                if (AppUtils.isValidName(playlistName)) {

                    // A separate helper built from the activity passed in, not the db field.
                    val dbHelper = DatabaseHelper(ac)

                    // if playlist exists
                    if (dbHelper.isPlayListExists(playlistName)) {
                        Toast.makeText(
                            activity,
                            "Playlist is exist, please choose a different name",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else { // not exists -> create new
                        // add to db
                        dbHelper.addPlayList(playlistName)

                        // reload data
                        playLists?.clear()
                        adapter?.notifyDataSetChanged()
                        // After a new playlist is inserted, the list is rebuilt the same way as
                        // after adding a video.
                        reloadData()
                    }
                } else {
                    Toast.makeText(activity, "Name is invalid, please choose a different name", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else {
            // hide keyboard
            hideSoftKeyboard(edtRename)
            // toast
            Toast.makeText(activity, "Please enter name playlist!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCreatePlaylistCancelled(
        edtRename: EditTextSearch,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // hide keyboard
        hideSoftKeyboard(edtRename)

        // dismiss
        dialogInterface.dismiss()
    }

    private fun showKeyBoard(edtRename: EditTextSearch) {
        val activity = getActivity()
        if (activity != null && !activity.isFinishing) {
            // Posting with a 200 ms delay on the field runs the keyboard request after the dialog
            // has been laid out, and only while the activity is not finishing.
            edtRename.postDelayed({
                showKeyboardDelayed(activity)
            }, 200)
        }
    }

    private fun showKeyboardDelayed(ac: FragmentActivity) {
        // The flag is set when the request runs, not when the keyboard actually appears.
        isShowKeyboard = true
        val imm = ac.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput with SHOW_FORCED brings the keyboard up without moving focus to the
        // field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    private fun hideSoftKeyboard(edtRename: EditText) {
        isShowKeyboard = false
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's window token, so it hides the keyboard attached to the dialog window
        // that holds the field.
        imm.hideSoftInputFromWindow(edtRename.getWindowToken(), 0)
    }
}
