/*
 * Shows the device's videos in a bottom sheet where the user toggles selections, then saves the
 * selected ones into the playlist named by the "playlist_id" argument. onViewCreated builds the
 * adapter over the shared mVideos list, wires both toggle paths and the buttons, and calls
 * loadData. loadData fills that same list from a background coroutine. Selection lives on each
 * Video's selected flag, and updateSelectionCount rebuilds the title and add-button visibility
 * from it after every toggle.
 */
package com.ae.video.bplayer.playlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.VideosBottomAdapter
import com.ae.video.bplayer.callback.OnClickFolder
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.PlaylistItem
import com.ae.video.bplayer.model.Video
import com.ae.video.bplayer.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class BottomSheetAllVideoFragment : BottomSheetDialogFragment() {

    /**
     * Filled in place by the background load after the adapter is built on it, so the list must
     * exist before the adapter is created.
     */
    var mVideos: ArrayList<Video>? = null
    var adapter: VideosBottomAdapter? = null
    var db: DatabaseHelper? = null
    /**
     * Stays -1 when the fragment has no arguments.
     */
    var mPlaylistId = -1
    private var getVideosTask: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_dialog_video, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending fetch so it does not post results after the view is gone.
        getVideosTask?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opens fully expanded and still lets the user swipe the sheet away.
        val sheetDialog = dialog as? BottomSheetDialog
        sheetDialog?.behavior?.apply {
            isHideable = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The argument must be an Int under "playlist_id" or this cast throws.
        if (arguments != null) mPlaylistId = requireArguments()["playlist_id"] as Int

        // Guarantees a non-null list for the adapter below.
        if (mVideos == null) mVideos = ArrayList()
        adapter = if (mVideos != null) context?.let { VideosBottomAdapter(it, mVideos, false) } else null
        adapter?.setOnFolderClickListener(clickFolderCallback)

        requireView().findViewById<ListView>(R.id.lvVideo).setAdapter(adapter)
        // Flips the tapped video's flag: false or null becomes true, true becomes false, matching
        // the folder callback.
        requireView().findViewById<ListView>(R.id.lvVideo)?.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            mVideos?.get(position)?.selected = mVideos?.get(position)?.selected != true
            adapter?.notifyDataSetChanged()
            updateSelectionCount()
        }

        loadData()

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
        // Returning false leaves normal key handling in place, so only the focus jump is added.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            // D-pad right moves focus from the list to the add button when it is shown
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                requireView().findViewById<ListView>(R.id.lvVideo).let { listView ->
                    if (listView.isFocused) {
                        requireView().findViewById<ImageView>(R.id.imgAdd).let { imageView ->
                            if (imageView.visibility == View.VISIBLE) {
                                imageView.requestFocus()
                            }
                        }
                    }
                }
            }
            return@setOnKeyListener false
        }

        // Only selected videos are written, and the sheet closes after the loop.
        requireView().findViewById<ImageView>(R.id.imgAdd).setOnClickListener {
            context?.let {
                db = DatabaseHelper(it)
                if (db != null) {
                    mVideos?.let {
                        for (i in it.indices) {
                            val id = mVideos?.get(i)?.id
                            if (id != null) {
                                if (mVideos?.get(i)?.selected == true) {
                                    // Skips videos already in this playlist, so pressing add again
                                    // adds no duplicates.
                                    if (!db!!.checkExistItemPlaylist(mPlaylistId, id)) {
                                        val itemPlaylist = PlaylistItem()
                                        itemPlaylist.playListId = mPlaylistId
                                        itemPlaylist.videoId = id
                                        itemPlaylist.videoName = mVideos?.get(i)?.name!!
                                        itemPlaylist.videoPath = mVideos?.get(i)?.path!!
                                        itemPlaylist.videoTime = mVideos?.get(i)?.time!!
                                        // A missing size is stored as 0.
                                        itemPlaylist.videoSize = mVideos?.get(i)?.size?.toInt() ?: 0
                                        db!!.addItemToPlayList(itemPlaylist)
                                    }
                                }
                            }
                        }
                        dismiss()
                    }
                }
            }
            // Both broadcasts go out on every add press, whatever was inserted, so listeners can
            // refresh; with no context they are not sent.
            val addVideoIntent = Intent()
            addVideoIntent.action = "add_video_bottom"
            context?.sendBroadcast(addVideoIntent)
            val changeDataIntent = Intent()
            changeDataIntent.action = "change_data"
            context?.sendBroadcast(changeDataIntent)
        }
    }

    /**
     * Receives taps forwarded by the adapter and toggles the same flag as a list row click.
     */
    private var clickFolderCallback = object : OnClickFolder {
        override fun onClickItem(position: Int) {
            mVideos?.get(position)?.let {
                it.selected = mVideos?.get(position)?.selected != true
            }
            adapter?.notifyDataSetChanged()
            updateSelectionCount()
        }
    }

    /**
     * Counts flagged videos, for example 3 gives "Add to Playlist (3 videos)" and shows the add
     * button, while 0 hides it.
     */
    private fun updateSelectionCount() {
        var selectedCount = 0
        mVideos?.forEach {
            if (it.selected) {
                selectedCount++
            }
        }

        requireView().findViewById<TextView>(R.id.tvTitle).text = "Add to Playlist (${selectedCount} videos)"

        if (selectedCount > 0) {
            requireView().findViewById<ImageView>(R.id.imgAdd).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.imgAdd).visibility = View.GONE
        }
    }

    /**
     * Blocks only until the job is launched, since getAllVideos returns right after launch and the
     * scan itself runs on the Default dispatcher.
     */
    fun loadData() {
        runBlocking {
            getAllVideos()
        }
    }

    private suspend fun getAllVideos() {
        // Cancels any earlier fetch so two loads do not both append to the list.
        getVideosTask?.cancel()

        getVideosTask = CoroutineScope(Dispatchers.Default).launch {
            // Null when the fragment has no context, which leaves the list untouched.
            val mediaArrayList : ArrayList<Video>? = context?.let { AppUtils.getAllVideos(it) }

            withContext(Dispatchers.Main) {
                // Results are appended on the main thread because the adapter must be notified
                // there. Empty results change nothing.
                if (mediaArrayList != null && mediaArrayList.size > 0) {
                    mVideos?.addAll(mediaArrayList)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Takes the window token from the given field. The cast needs an attached activity.
     */
    private fun hideSoftKeyboard(editText: EditText) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
