/*
 * Shows a bottom sheet listing every playlist in the database so that the video passed in the
 * arguments under "video" can be added to one. Tapping a row adds the video as a playlist item
 * unless it is already there, then closes the sheet. The add view opens an alert dialog that
 * checks a new name and creates the playlist, after which the list is cleared and read again. The
 * playLists list, the adapter built over that same list object, and db set in onViewCreated are
 * shared by these paths, so the sheet must be created before either dialog or reload runs.
 */
package com.ae.video.bplayer.playlist

import android.content.Context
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetPlaylistFragment : BottomSheetDialogFragment() {
    var adapter: PlayListAdapter? = null
    var playLists: ArrayList<PlayList?>? = null
    var db: DatabaseHelper? = null
    var mVideo: Video? = null
    var vAdd: View? = null
    var lvPlayList: ListView? = null
    /**
     * Kept so that the back key on the name field can close the dialog once the keyboard is
     * already hidden.
     */
    private var dialogCreatePlaylist: AlertDialog? = null
    /**
     * Set true only when the delayed keyboard toggle runs, and false whenever the keyboard is
     * hidden; the back handler uses it to decide what to close.
     */
    private var isShowKeyboard: Boolean = false

    /**
     * Hide soft keyboard
     */
    private fun hideSoftKeyboard(input: EditText) {
        isShowKeyboard = false
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(input.windowToken, 0)
    }

    private fun showDialogCreatePlayList() {
        activity?.let {
            if (it.isFinishing) return
            val dialogView = LayoutInflater.from(it).inflate(R.layout.dialog_rename, null)
            val edtInput = dialogView.findViewById<EditTextSearch>(R.id.edtRename)
            val imgClear = dialogView.findViewById<ImageView>(R.id.imgClear)
            edtInput.hint = "Name Playlist"

            imgClear.setOnClickListener { edtInput.setText("") }
            edtInput.setOnBackPressedListener {
                // The first back press hides the keyboard and the second closes the dialog.
                if (isShowKeyboard) {
                    // hide the keyboard
                    hideSoftKeyboard(edtInput)
                } else {
                    // hide dialog
                    dialogCreatePlaylist?.dismiss()
                }
            }

            val builder = AlertDialog.Builder(it, R.style.Dialog_Dark)
            builder.setTitle("Add playlist")
            builder.setView(dialogView)
            builder.setPositiveButton("Add") { dialog, _ ->
                val input = edtInput.text?.toString()
                // isEmpty is true for both null and "", so either one falls to the "enter name"
                // toast, while a name of only spaces passes on to isValidName.
                if (TextUtils.isEmpty(input).not()) {
                    hideSoftKeyboard(edtInput)
                    // The dialog is closed before the name is checked, so an invalid or duplicate
                    // name leaves only a toast and the user must open the dialog again.
                    dialog.dismiss()
                    input?.let { name ->
                        if (AppUtils.isValidName(name)) {
                            val db = DatabaseHelper(it)
                            if (db.isPlayListExists(name)) {
                                Toast.makeText(activity, "Playlist is exist, please choose a different name", Toast.LENGTH_SHORT).show()
                            } else {
                                db.addPlayList(name)
                                // The shared list is emptied and the adapter told before
                                // reloadData appends, because reloadData only adds and would
                                // otherwise repeat every playlist.
                                playLists?.clear()
                                adapter?.notifyDataSetChanged()
                                reloadData()
                            }
                        } else {
                            Toast.makeText(activity, "Name is invalid, please choose a different name", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    hideSoftKeyboard(edtInput)
                    Toast.makeText(activity, "Please enter name playlist!", Toast.LENGTH_SHORT).show()
                }
            }
            builder.setNegativeButton("Cancel") { dialog, _ ->
                hideSoftKeyboard(edtInput)
                dialog.dismiss()
            }
            // The created dialog is stored before show so that the back listener above can dismiss
            // it.
            dialogCreatePlaylist = builder.create().also { d ->
                d.show()
            }
            edtInput.requestFocus()
            // The keyboard is requested after focus, on a 200 ms post to the field, so the dialog
            // window is already shown when the toggle runs.
            showKeyBoard(edtInput)
        }
    }

    private fun showKeyBoard(input: EditTextSearch) {
        activity?.let {
            if (it.isFinishing) return
            input.postDelayed({
                showKeyboardDelayed(it)
            }, 200)
        }
    }

    private fun showKeyboardDelayed(activity: FragmentActivity) {
        isShowKeyboard = true
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard instead of forcing it open, yet the flag is set true
        // either way.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Reads every playlist again from db, fills in count and videoLastPath, and appends them to
     * playLists. It does nothing when the activity is gone, finishing, or db is still null.
     */
    private fun reloadData() {
        activity?.let { ac ->
            if (ac.isFinishing) return
            db?.let { appDatabase ->
                val allPlayLists = appDatabase.allPlayList
                allPlayLists.forEach { list ->
                    val items = list?.let { appDatabase.getAllItemFromPlaylist(it.id) }
                    // Playlists with no items keep their default count and path. A playlist with 3
                    // items gets count 3 and the path of items[0], which is the first row
                    // returned.
                    if (items?.size!! > 0) {
                        list?.count = items.size
                        val itemLast = items[0]
                        list?.videoLastPath = itemLast?.videoPath ?: ""
                    }
                }
                playLists?.addAll(allPlayLists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.fragment_bottom_playlist, container, false)
        vAdd = view?.findViewById(R.id.vAdd)
        lvPlayList = view?.findViewById(R.id.lvPlayList)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        (dialog as? BottomSheetDialog)?.run {
            behavior.run {
                isHideable = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        arguments?.let {
            // Without a "video" argument mVideo stays null and row taps do nothing.
            mVideo = it.getParcelable("video")
        }

        vAdd?.setOnClickListener { showDialogCreatePlayList() }
        playLists = ArrayList()
        activity?.let {
            if (it.isFinishing) return
            db = DatabaseHelper(it)
            db?.let { appDatabase ->
                playLists = appDatabase.allPlayList
                playLists?.let { allPlayLists ->
                    allPlayLists.forEach { list ->
                        val items = list?.let { appDatabase.getAllItemFromPlaylist(list.id) }
                        if (items?.size!! > 0) {
                            list?.count = items.size

                            val itemLast = items[0]
                            list?.videoLastPath = itemLast?.videoPath ?: ""
                        }
                    }

                    adapter = PlayListAdapter(it, allPlayLists, true)
                    lvPlayList?.adapter = adapter
                }

                lvPlayList?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    val video = mVideo ?: return@OnItemClickListener
                    val database = db ?: return@OnItemClickListener
                    // The clicked position is used as an index into playLists, so that list must
                    // stay in the same order as the adapter rows.
                    val playListId = playLists?.get(position)?.id!!
                    val videoId = video.id!!
                    val isExist =
                        database.checkExistItemPlaylist(playListId, videoId)

                    if (!isExist) {
                        val item = PlaylistItem()
                        item.playListId = playLists?.get(position)?.id!!
                        item.videoId = video.id!!
                        item.videoName = video.name!!
                        item.videoPath = video.path!!
                        item.videoTime = video.time!!
                        // A null size is stored as 0. toInt keeps only the low 32 bits of the
                        // Long.
                        item.videoSize = video.size?.toInt() ?: 0
                        database.addItemToPlayList(item)
                        // The list is emptied and the adapter told just before the sheet is
                        // dismissed, so it is never filled again here.
                        playLists?.clear()
                        adapter?.notifyDataSetChanged()
                        Toast.makeText(it, "Video added.", Toast.LENGTH_SHORT).show()
                        dismiss()
                    } else {
                        Toast.makeText(it, "Item exist!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

}
