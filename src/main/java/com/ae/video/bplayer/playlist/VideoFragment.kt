/*
 * Lists the device's videos in a one-column RecyclerView and offers per-row actions: play, rename,
 * share, add to playlist, information and delete. onViewCreated empties the shared list, builds
 * the adapter over that same list, registers a broadcast receiver and starts a background load
 * that appends results on the main thread. A long press opens an action menu, either a bottom
 * sheet or, on TV, an alert dialog, and records the chosen row in selectedPos. Deletion finishes
 * in deleteSuccess and renaming in renameSuccess; both update the list in memory and broadcast
 * "reload_recent" and "reload_folder". Receiving "change_rename_video" or "change_delete_video"
 * empties the list and loads it again.
 */
package com.ae.video.bplayer.playlist

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.PlayerActivity
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.VideoAdapter
import com.ae.video.bplayer.callback.CallbackDeleteFile
import com.ae.video.bplayer.callback.RecentItemListener
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.Video
import com.ae.video.bplayer.ui.MainActivity
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.widget.EditTextSearch
import com.ae.video.bplayer.widget.RecyclerDivider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils

class VideoFragment : Fragment() {

    /**
     * Wraps the same ArrayList object as mVideos, so changing mVideos and then calling a notify
     * method is how the screen updates.
     */
    var videoAdapter: VideoAdapter? = null

    /**
     * Created once in onViewCreated and afterwards only cleared, never replaced, so the adapter
     * keeps showing this same object. Adapter positions index straight into it.
     */
    private var mVideos: ArrayList<Video>? = null

    /**
     * A span count of 1 gives one item per row.
     */
    var gridLayoutManager: GridLayoutManager? = null
    /**
     * Kept so the TV action dialog's click listener can dismiss it; it is replaced each time that
     * dialog is shown.
     */
    private var dialogActionTv: AlertDialog? = null

    /**
     * Set by the rename dialog's Rename button before validation; renameSuccess updates stored
     * video data only while it is non-null.
     */
    var nameChange: String? = null
    /**
     * Kept so the rename field's back handler can dismiss the dialog.
     */
    var dialogRename: AlertDialog? = null

    /**
     * Set true when showKeyBoard's delayed toggle runs and false in hideSoftKeyboard; the rename
     * field's back handler reads it to decide whether to hide the keyboard or dismiss.
     */
    var isShowKeyboard: Boolean = false

    /**
     * Registered in registerData and unregistered in onDestroyView.
     */
    private var changeDataReceiver: ChangeDataBroadCast? = null

    /**
     * Launches the system confirmation that AppUtils.deleteFile may request; assigned in
     * createIntentSender.
     */
    private var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null


    /**
     * Handle to the running load; it is cancelled before each new load and in onDestroyView, so a
     * stale result is not appended.
     */
    private var getVideosTask: Job? = null
    /**
     * Maps view ids to views of the current fragment view. It is cleared in onDestroyView because
     * those views belong to the destroyed hierarchy.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Called from onViewCreated, which runs before the fragment starts, as
     * registerForActivityResult requires. Only RESULT_OK runs deleteSuccess, on the main thread.
     * Any other result leaves the list unchanged and selectedPos still set.
     */
    private fun createIntentSender() {
        intentSenderLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                GlobalScope.launch(Dispatchers.Main) {
                    deleteSuccess()
                }
            }
        }
    }

    /**
     * A tap starts PlayerActivity with extras read from the row at position and source "local",
     * the same extras playVideo sends. A long press opens the action menu only while the activity
     * exists and is not finishing.
     */
    private val onClickMovieCallback: RecentItemListener = object : RecentItemListener {
        override fun onItemClick(position: Int) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("path", mVideos!![position].path)
            intent.putExtra("name", mVideos!![position].name)
            intent.putExtra("video_id", mVideos!![position].id)
            intent.putExtra("size", mVideos!![position].size)
            intent.putExtra("sub_path", mVideos!![position].subPath)
            intent.putExtra("source", "local")
            startActivity(intent)
        }

        override fun onItemLongClick(position: Int) {
            val activity = activity
            if (activity == null || activity.isFinishing) return
            // TV devices get an alert dialog, other devices a bottom sheet
            if (AppUtils.isTvDevice(activity)) {
                showDialogChooseActionVideoTv(position)
            } else {
                showDialogChooseActionVideo(position)
            }
        }
    }

    /**
     * Row picked in an action menu, or -1 for none. It is set before the action runs so
     * deleteSuccess removes the row the user chose, and it goes back to -1 only after a row is
     * removed.
     */
    private var selectedPos: Int = -1

    /**
     * Example: with selectedPos 3 and 10 rows, the recent entry and media entry for row 3 are
     * removed, both reload broadcasts go out, row 3 is dropped leaving 9, and selectedPos returns
     * to -1. With selectedPos -1 nothing happens.
     */
    private fun deleteSuccess() {
        if (selectedPos != -1) {
            (mVideos?.get(selectedPos))?.let { video ->
                context?.let { context ->
                    val databaseHelper = DatabaseHelper(context)
                    databaseHelper.deleteRecent(video.id)
                    AppUtils.removeVideoFromMedia(context, video)
                }
            }

            // Tells other screens listening for these actions to reload their own data.
            val recentIntent = Intent()
            recentIntent.action = "reload_recent"
            context?.sendBroadcast(recentIntent)
            val folderIntent = Intent()
            folderIntent.action = "reload_folder"
            activity?.sendBroadcast(folderIntent)
            // The row is removed only while selectedPos still indexes the list; a reload in
            // between could have shortened it.
            if (mVideos?.size!! > selectedPos) {
                mVideos?.removeAt(selectedPos)
                videoAdapter?.notifyDataSetChanged()
                selectedPos = -1
            }
        }
    }

    /**
     * Builds the MediaStore content URI from the row's id converted to Long; an id of 42 gives
     * EXTERNAL_CONTENT_URI with /42 appended. Success can arrive through the deleteFileSuccess
     * callback or through the launcher result handled in createIntentSender, and both end in
     * deleteSuccess. Nothing happens if the row, the launcher or the activity is missing.
     */
    private fun deleteVideo(position: Int) {
        GlobalScope.launch {
            val videoId = mVideos?.get(position)?.id ?: return@launch
            val uri =
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId.toLong())
            intentSenderLauncher?.let { senderLauncher ->
                activity?.let { activity ->
                    AppUtils.deleteFile(uri, activity, senderLauncher, object : CallbackDeleteFile {
                        override fun deleteFileSuccess() {
                            deleteSuccess()
                        }
                    })
                }
            }
        }
    }

    /**
     * Launches the query in its own IO scope and returns at once without waiting for it. A query
     * still running is cancelled first. Results are appended to mVideos, so callers must clear the
     * list first to avoid duplicates. A null result (fragment detached) or an empty result shows
     * tvEmpty instead of the list.
     */
    private suspend fun getAllVideos() {
        getVideosTask?.cancel()
        // The job runs in a fresh scope, so getVideosTask is the only handle that can cancel it.
        getVideosTask = CoroutineScope(Dispatchers.IO).launch {
            val videos = context?.let { AppUtils.getAllVideos(it) }
            // Views and the adapter are touched only after switching to the main thread.
            withContext(Dispatchers.Main) {
                if (videos != null && videos.size > 0) {
                    // Depends on the fragment view still existing; onDestroyView cancels this job
                    // before it clears the view cache.
                    findViewCached(R.id.tvEmpty)!!.visibility = View.GONE
                    findViewCached(R.id.rvVideos)!!.visibility = View.VISIBLE
                    mVideos?.addAll(videos)
                    videoAdapter?.notifyDataSetChanged()
                } else {
                    findViewCached(R.id.tvEmpty)!!.visibility = View.VISIBLE
                    findViewCached(R.id.rvVideos)!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The flag is cleared before hiding, so the next back press on the rename field dismisses the
     * dialog.
     */
    private fun hideSoftKeyboard(editText: EditText) {
        this.isShowKeyboard = false
        val inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * runBlocking waits only for getAllVideos, which returns as soon as it has launched its job,
     * so the calling thread is not held during the query. Called from onViewCreated and from the
     * receiver.
     */
    private fun loadData() {
        runBlocking {
            getAllVideos()
        }
    }

    /**
     * Sends the same extras as the tap handler, for the Play action in both menus.
     */
    private fun playVideo(position: Int) {
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("path", mVideos!![position].path)
        intent.putExtra("name", mVideos!![position].name)
        intent.putExtra("video_id", mVideos!![position].id)
        intent.putExtra("size", mVideos!![position].size)
        intent.putExtra("sub_path", mVideos!![position].subPath)
        intent.putExtra("source", "local")
        startActivity(intent)
    }

    /**
     * Called from onViewCreated and paired with unRegisterData in onDestroyView.
     */
    private fun registerData() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("change_rename_video")
        intentFilter.addAction("change_delete_video")
        changeDataReceiver = ChangeDataBroadCast()
        context?.registerReceiver(changeDataReceiver, intentFilter)
    }


    /**
     * Passes the position, the new name and the row's video to MainActivity's renameFile. It does
     * nothing when the host is not MainActivity, is finishing, or the row is missing.
     */
    private fun renameFile(position: Int, name: String) {
        val activity = activity
        if (activity is MainActivity && !activity.isFinishing) {
            mVideos?.get(position)?.let { video ->
                activity.renameFile(position, name, video)
            }
        }
    }


    /**
     * The stored name and path and the in-memory row are updated with name, the new file name with
     * its extension. position must still index the renamed video.
     */
    fun renameSuccess(fileNew: File, position: Int, name: String) {
        // The stored data update runs on the caller's thread before the main-thread work is
        // posted.
        val video = mVideos?.get(position)
        val pathNew = fileNew.absolutePath
        // Runs only after the Rename button has set nameChange, and only while the activity and
        // row exist.
        nameChange?.let {
            activity?.let { activity ->
                video?.let { v ->
                    AppUtils.updateVideoName(
                        activity,
                        v,
                        name,
                        pathNew
                    )
                }
            }
        }
        // The broadcasts, the row change and the redraw are posted to the main thread.
        // notifyItemChanged redraws just this row, since the list order does not change.
        GlobalScope.launch(Dispatchers.Main) {
            val recentIntent = Intent()
            recentIntent.action = "reload_recent"
            activity?.sendBroadcast(recentIntent)
            val folderIntent = Intent()
            folderIntent.action = "reload_folder"
            activity?.sendBroadcast(folderIntent)
            mVideos?.get(position)?.apply {
                this.name = name
                this.path = fileNew.absolutePath
            }
            videoAdapter?.notifyItemChanged(position)
        }
    }

    private fun shareFile(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val path = mVideos?.get(position)?.path
        val file = File(path)
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "*/*"
            val fileUri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                file
            )
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, "Share File"))
        }
    }


    /**
     * The sheet is forced to expanded. view.parent exists only after setContentView, and
     * BottomSheetBehavior.from needs that parent container.
     */
    private fun showDialogChooseActionVideo(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val dialog = BottomSheetDialog(activity)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_action_video_bottom, null)
        dialog.setContentView(view)
        val parentView = view.parent as View
        val behavior = BottomSheetBehavior.from(parentView)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val tvName = dialog.findViewById<TextView>(R.id.tvNameVideo)
        tvName?.text = mVideos?.get(position)?.name

        // Each click dismisses the sheet, then records selectedPos so later steps such as
        // deleteSuccess act on this row. Any other clicked id only dismisses.
        val clickListener = View.OnClickListener { v ->
            dialog.dismiss()
            selectedPos = position
            when (v.id) {
                R.id.vPlay -> playVideo(position)
                R.id.vChangeName -> showDialogRename(position)
                R.id.vShare -> shareFile(position)
                R.id.vAddToPlaylist -> showDialogPlayList(position)
                R.id.vInfomation -> showDialogInformation(position)
                R.id.vDelete -> deleteVideo(position)
            }
        }

        dialog.findViewById<LinearLayout>(R.id.vPlay)?.setOnClickListener(clickListener)
        dialog.findViewById<LinearLayout>(R.id.vAddToPlaylist)?.setOnClickListener(clickListener)
        dialog.findViewById<LinearLayout>(R.id.vShare)?.setOnClickListener(clickListener)
        dialog.findViewById<LinearLayout>(R.id.vChangeName)?.setOnClickListener(clickListener)
        dialog.findViewById<LinearLayout>(R.id.vInfomation)?.setOnClickListener(clickListener)
        dialog.findViewById<LinearLayout>(R.id.vDelete)?.setOnClickListener(clickListener)

        dialog.show()
    }

    /**
     * Same layout as the bottom sheet but inside an AlertDialog. Views are looked up on the
     * inflated view because the dialog does not exist yet. Information opens the TV variant.
     */
    private fun showDialogChooseActionVideoTv(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val builder = AlertDialog.Builder(activity, R.style.Dialog_Dark)
        val inflater = LayoutInflater.from(getActivity())
        val view = inflater.inflate(R.layout.dialog_action_video_bottom, null)

        val tvName = view.findViewById<TextView>(R.id.tvNameVideo)
        tvName?.text = mVideos?.get(position)?.name

        val clickListener = View.OnClickListener { v ->
            dialogActionTv?.dismiss()
            selectedPos = position
            when (v.id) {
                R.id.vPlay -> playVideo(position)
                R.id.vChangeName -> showDialogRename(position)
                R.id.vShare -> shareFile(position)
                R.id.vAddToPlaylist -> showDialogPlayList(position)
                R.id.vInfomation -> showDialogInformationTv(position)
                R.id.vDelete -> deleteVideo(position)
            }
        }

        view.findViewById<LinearLayout>(R.id.vPlay)?.setOnClickListener(clickListener)
        view.findViewById<LinearLayout>(R.id.vAddToPlaylist)?.setOnClickListener(clickListener)
        view.findViewById<LinearLayout>(R.id.vShare)?.setOnClickListener(clickListener)
        view.findViewById<LinearLayout>(R.id.vChangeName)?.setOnClickListener(clickListener)
        view.findViewById<LinearLayout>(R.id.vInfomation)?.setOnClickListener(clickListener)
        view.findViewById<LinearLayout>(R.id.vDelete)?.setOnClickListener(clickListener)

        builder.setView(view)
        // Stored before show so the click listener can dismiss this dialog.
        this.dialogActionTv = builder.create()
        this.dialogActionTv?.show()

    }

    /**
     * Shows the row's name, folder path, size, date, format, resolution and duration. Size and
     * date are set only when non-null, converted to Long and formatted by AppUtils.
     */
    private fun showDialogInformation(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val dialog = BottomSheetDialog(activity)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_infomation, null)
        dialog.setContentView(view)
        val parentView = view.parent as View
        val behavior = BottomSheetBehavior.from(parentView)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val tvTitle = dialog.findViewById<TextView>(R.id.tvInfoTitle)
        val ivClose = dialog.findViewById<ImageView>(R.id.imgClose)
        val tvName = dialog.findViewById<TextView>(R.id.tvInfoName)
        val tvPath = dialog.findViewById<TextView>(R.id.tvInfoPath)
        val tvSize = dialog.findViewById<TextView>(R.id.tvInfoSize)
        val tvDate = dialog.findViewById<TextView>(R.id.tvInfoDate)
        val tvFormat = dialog.findViewById<TextView>(R.id.tvInfoFormat)
        val tvResolution = dialog.findViewById<TextView>(R.id.tvInfoResolution)
        val tvLen = dialog.findViewById<TextView>(R.id.tvInfoLength)

        val video = mVideos?.get(position)

        val name = video?.name
        tvName?.text = name
        tvTitle?.text = name
        tvPath?.text = video?.parentPath
        video?.size?.let { tvSize?.text = AppUtils.formatSize(it.toLong()) }
        video?.date?.let { tvDate?.text = AppUtils.formatDate(it.toLong()) }
        tvFormat?.text = video?.format
        tvResolution?.text = video?.resolution
        tvLen?.text = video?.time

        ivClose?.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * The close listener is attached after create because it needs the dialog instance.
     */
    private fun showDialogInformationTv(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val builder = AlertDialog.Builder(activity, R.style.Dialog_Dark)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_infomation, null)

        val tvTitle = view.findViewById<TextView>(R.id.tvInfoTitle)
        val ivClose = view.findViewById<ImageView>(R.id.imgClose)
        val tvName = view.findViewById<TextView>(R.id.tvInfoName)
        val tvPath = view.findViewById<TextView>(R.id.tvInfoPath)
        val tvSize = view.findViewById<TextView>(R.id.tvInfoSize)
        val tvDate = view.findViewById<TextView>(R.id.tvInfoDate)
        val tvFormat = view.findViewById<TextView>(R.id.tvInfoFormat)
        val tvResolution = view.findViewById<TextView>(R.id.tvInfoResolution)
        val tvLen = view.findViewById<TextView>(R.id.tvInfoLength)

        val video = mVideos?.get(position)

        val name = video?.name
        tvName?.text = name
        tvTitle?.text = name
        tvPath?.text = video?.parentPath
        video?.size?.let { tvSize?.text = AppUtils.formatSize(it.toLong()) }
        video?.date?.let { tvDate?.text = AppUtils.formatDate(it.toLong()) }
        tvFormat?.text = video?.format
        tvResolution?.text = video?.resolution
        tvLen?.text = video?.time

        builder.setView(view)
        val dialog = builder.create()
        ivClose?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Passes the row's video as a Parcelable under "video" to BottomSheetPlaylistFragment, or to
     * PlaylistDialogFragment on TV. Both are shown with childFragmentManager, so they belong to
     * this fragment.
     */
    private fun showDialogPlayList(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return

        val isTvDevice = AppUtils.isTvDevice(activity)


        val bundle = Bundle()
        if (!isTvDevice) {
            val bottomSheetPlaylistFragment = BottomSheetPlaylistFragment()
            bundle.putParcelable("video", mVideos?.get(position))
            bottomSheetPlaylistFragment.arguments = bundle
            bottomSheetPlaylistFragment.show(childFragmentManager, bottomSheetPlaylistFragment.tag)
        } else {
            val playListDialogFragment = PlaylistDialogFragment()
            bundle.putParcelable("video", mVideos?.get(position))
            playListDialogFragment.arguments = bundle
            playListDialogFragment.show(childFragmentManager, "playlist_dialog")
        }

    }

    /**
     * The text field is prefilled with the current name without its extension, and that text is fully
     * selected. A back press first hides the keyboard, then dismisses the dialog.
     */
    private fun showDialogRename(position: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null)
        val edtRename= view.findViewById<EditTextSearch>(R.id.edtRename)
        view.findViewById<ImageView>(R.id.imgClear).setOnClickListener {
            edtRename.setText("") // Clear the text when clear button is clicked
        }
        val nameVideo = mVideos?.get(position)?.name
        edtRename.setOnBackPressedListener(object : EditTextSearch.OnBackPressedListener {
            override fun onBack() {
                if (isShowKeyboard) {
                    hideSoftKeyboard(edtRename)
                } else dialogRename?.dismiss()
            }
        })
        // FilenameUtils.removeExtension drops only the last extension, so "clip.final.mp4" is
        // prefilled as "clip.final".
        if (!TextUtils.isEmpty(nameVideo)) {
            nameVideo?.let {
                val str = FilenameUtils.removeExtension(it)
                edtRename.setText(str)
            }
        }
        val builder = AlertDialog.Builder(activity, R.style.Dialog_Dark)
        builder.setTitle("Change title")
        builder.setView(view)

        // Empty text only shows a prompt. Text that AppUtils.isValidFileName rejects shows "File
        // name invalid!". Otherwise the typed name is handed to renameFile.
        builder.setPositiveButton("Rename") { dialog, _ ->
            nameChange = edtRename.text?.toString()
            if (!TextUtils.isEmpty(nameChange)) {
                hideSoftKeyboard(edtRename)
                nameChange?.let { name ->
                    if (AppUtils.isValidFileName(name)) {
                        dialog.dismiss()
                        renameFile(position, name)
                    } else {
                        Toast.makeText(getActivity(), "File name invalid!", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            } else {
                hideSoftKeyboard(edtRename)
                Toast.makeText(getActivity(), "Please enter change title!", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        builder.setNegativeButton("Cancel") { dialog, _ ->
            hideSoftKeyboard(edtRename)
            dialog.dismiss()
        }

        val dialog = builder.create()
        // Assigned before show so the back handler can dismiss the dialog from the start.
        dialogRename = dialog
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // getButton returns the buttons only after show, so they are styled here.
        val buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        buttonPositive?.setBackgroundResource(R.drawable.search_focus)
        buttonNegative?.setBackgroundResource(R.drawable.search_focus)

        // With "clip.final" the selection covers 0 to 10, so typing replaces the whole base name.
        if (!TextUtils.isEmpty(nameVideo)) {
            val str = FilenameUtils.removeExtension(nameVideo!!)
            if (!TextUtils.isEmpty(str)) {
                edtRename.setSelection(0, str.length)
            }
            edtRename.requestFocus()
        }

        showKeyBoard(edtRename)
    }


    /**
     * The toggle is posted 200 ms later on the field's queue, and isShowKeyboard becomes true only
     * when it actually runs. Nothing happens if the activity is missing or finishing.
     */
    private fun showKeyBoard(edtRename: EditTextSearch) {
        val context = activity ?: return
        if (context.isFinishing) return
        edtRename.postDelayed({
            this.isShowKeyboard = true
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }, 200)
    }


    /**
     * Skipped when the receiver was never created.
     */
    private fun unRegisterData() {
        if (changeDataReceiver != null) {
            context?.unregisterReceiver(changeDataReceiver)
        }
    }

    /**
     * Public entry point that moves input focus to the list.
     */
    fun focusLvData() {
        findViewCached(R.id.rvVideos)?.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the container attaches it.
        return inflater.inflate(R.layout.fragment_video, container, false)
    }


    /**
     * The load is cancelled before the cache is cleared, so a pending result does not look up
     * views from the destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getVideosTask?.cancel()
        unRegisterData()
        viewCache.clear()
    }

    /**
     * Order of steps: empty the list, register the delete launcher, set up the list with an
     * adapter over mVideos, register the receiver, then load. Emptying comes first because loading
     * appends, so a recreated view would otherwise show each video twice.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mVideos == null) {
            mVideos = ArrayList()
        }
        mVideos?.clear()
        createIntentSender()
        gridLayoutManager = GridLayoutManager(context, 1)
        (findViewCached(R.id.rvVideos) as RecyclerView).apply {
            layoutManager = gridLayoutManager
            setHasFixedSize(false)
            addItemDecoration(RecyclerDivider(this@VideoFragment.context))
            videoAdapter = mVideos?.let {
                VideoAdapter(it)
            }
            videoAdapter?.setItemListener(onClickMovieCallback)
            adapter = videoAdapter
        }
        registerData()
        loadData()
    }

    /**
     * The list is emptied and the adapter notified at once, so the old rows disappear before the
     * new load appends the fresh result.
     */
    inner class ChangeDataBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mVideos?.clear()
            videoAdapter?.notifyDataSetChanged()
            loadData()
        }
    }

    /**
     * getOrPut calls findViewById again whenever the stored value is null, so misses are not
     * cached. Returns null while the fragment has no view.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id)
        }
    }
}
