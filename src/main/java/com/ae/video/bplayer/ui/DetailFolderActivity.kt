/*
 * Shows the videos found in one folder and lets the user play, rename or delete them. onCreate
 * hands mVideos to a VideoAdapter, then reads all videos through AppUtils on the IO dispatcher,
 * keeps those whose parentPath equals the "path" extra and appends them on the main thread. Rename
 * and delete save the row in selectedPos, and rename also saves the new name in pendingName. When
 * Android returns consent through intentSenderLauncher, its callback uses these to repeat the
 * rename or finish the delete. A finished change updates the row, the database and the media
 * store, then broadcasts so other screens reload.
 */
package com.ae.video.bplayer.ui

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.PlayerActivity
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.VideoAdapter
import com.ae.video.bplayer.callback.CallbackDeleteFile
import com.ae.video.bplayer.callback.RecentItemListener
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.Video
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.widget.EditTextSearch
import com.ae.video.bplayer.widget.RecyclerDivider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils
import java.io.File

/**
 * The videos of one folder (extras "path", "name"). A tap plays a video; a long press offers rename
 * and delete, which ask the user first where Android wants it, through intentSenderLauncher.
 */
class DetailFolderActivity : AppCompatActivity() {

    /**
     * The same list object is handed to VideoAdapter, and adapter positions index into it, which
     * is why every action reads it with getOrNull.
     */
    var mVideos: ArrayList<Video>? = null
    var mAdapter: VideoAdapter? = null
    /**
     * Registered in onCreate, as registerForActivityResult requires before the activity starts.
     * Rename and delete hand it to AppUtils so a consent prompt can report back here.
     */
    var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    // The row being renamed or deleted; pendingName is the new name while a rename waits for consent.
    private var selectedPos = -1
    private var pendingName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_folder)
        val path = intent.getStringExtra("path")
        findViewById<TextView>(R.id.tvFolderName).text = intent.getStringExtra("name")
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        // RESULT_OK is the user's consent: a waiting rename runs again, otherwise the delete is done.
        intentSenderLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            val name = pendingName
            // Cleared before the result is checked, so a refused or cancelled prompt leaves no
            // rename behind for a later result.
            pendingName = null
            if (result.resultCode == RESULT_OK) {
                // A null name marks a delete, because deleteVideo clears pendingName. A rename
                // goes back through renameVideo, which saves the name again.
                if (name == null) deleteSuccess() else renameVideo(selectedPos, name)
            }
        }

        mVideos = ArrayList()
        mAdapter = VideoAdapter(mVideos!!)
        mAdapter?.setItemListener(object : RecentItemListener {
            override fun onItemClick(position: Int) {
                playVideo(position)
            }

            override fun onItemLongClick(position: Int) {
                showDialogAction(position)
            }
        })
        findViewById<RecyclerView>(R.id.rvVideos).apply {
            layoutManager = LinearLayoutManager(this@DetailFolderActivity)
            addItemDecoration(RecyclerDivider(this@DetailFolderActivity))
            adapter = mAdapter
        }

        // lifecycleScope runs on the main dispatcher, so the scan moves to Dispatchers.IO and the
        // append runs back on the main thread. The job is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            val videos = withContext(Dispatchers.IO) {
                // A null "path" extra matches only videos whose parentPath is also null.
                AppUtils.getAllVideos(this@DetailFolderActivity).filter { it.parentPath == path }
            }
            addVideosAndNotify(ArrayList(videos))
        }
    }

    /**
     * Appends rather than replaces; if mVideos is null, nothing is added but the adapter is still
     * refreshed.
     */
    fun addVideosAndNotify(videos: ArrayList<Video>) {
        mVideos?.addAll(videos)
        mAdapter?.notifyDataSetChanged()
    }

    // The same extras as the Videos tab sends, so the player saves the video to Recent.
    private fun playVideo(position: Int) {
        // A stale position, such as one left over after a delete shifted the list, does nothing.
        val video = mVideos?.getOrNull(position) ?: return
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("path", video.path)
        intent.putExtra("name", video.name)
        intent.putExtra("video_id", video.id)
        intent.putExtra("size", video.size)
        intent.putExtra("sub_path", video.subPath)
        intent.putExtra("source", "local")
        startActivity(intent)
    }

    private fun showDialogAction(position: Int) {
        val video = mVideos?.getOrNull(position) ?: return
        // Item 0 is Rename; any other choice deletes.
        AlertDialog.Builder(this)
            .setTitle(video.name)
            .setItems(arrayOf("Rename", "Delete")) { _, which ->
                if (which == 0) showDialogRename(position) else deleteVideo(position)
            }
            .show()
    }

    // The field holds the name without its extension; the extension stays on the file.
    private fun showDialogRename(position: Int) {
        val video = mVideos?.getOrNull(position) ?: return
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null)
        val edtRename = view.findViewById<EditTextSearch>(R.id.edtRename)
        view.findViewById<ImageView>(R.id.imgClear).setOnClickListener { edtRename.setText("") }
        edtRename.setText(FilenameUtils.removeExtension(video.name))
        AlertDialog.Builder(this)
            .setTitle("Change title")
            .setView(view)
            .setPositiveButton("Rename") { _, _ ->
                val name = edtRename.text?.toString()?.trim() ?: ""
                // A null text counts as an empty name, and the trimmed name must pass
                // AppUtils.isValidFileName before any rename starts.
                if (AppUtils.isValidFileName(name)) {
                    // "clip" for "a.mp4" gives "clip.mp4"
                    val extension = FilenameUtils.getExtension(video.name)
                    renameVideo(position, if (extension.isEmpty()) name else "$name.$extension")
                } else {
                    Toast.makeText(this, "File name invalid!", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun renameVideo(position: Int, newName: String) {
        val video = mVideos?.getOrNull(position) ?: return
        // Both values are saved before the coroutine starts, so a consent result that arrives
        // later knows which row and name to retry.
        selectedPos = position
        pendingName = newName
        lifecycleScope.launch { renameFileCoroutine(video, position, newName) }
    }

    suspend fun renameFileCoroutine(
            video: Video,
            position: Int,
            newName: String
    ) {
        // The MediaStore row id becomes the content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42;
        // without an id, nothing happens.
        val videoUri: Uri? = video.id?.let {
            ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    it.toLong()
            )
        }
        if (videoUri == null) {
            return
        }
        // intentSenderLauncher must be set before this runs; the rename continues only when
        // renameVideoUri returns true.
        if (intentSenderLauncher?.let {
                    AppUtils.renameVideoUri(
                            this,
                            videoUri,
                            position,
                            newName,
                            it
                    )
                }!!
        ) {
            // A null format falls back to video/mp4 as the MIME type.
            val mimeType: String? = video.format
            if (mimeType != null) {
                renameFileAndroidR(
                        videoUri,
                        video,
                        newName,
                        position,
                        mimeType
                )
            } else {
                renameFileAndroidR(
                        videoUri,
                        video,
                        newName,
                        position,
                        "video/mp4"
                )
            }
        }
    }

    fun renameFileAndroidR(uri: Uri, video: Video, newName: String, position: Int, mimeType: String) {
        // Cleared first, so a later launcher result cannot replay a rename that has already run
        // here.
        pendingName = null
        val newFile = AppUtils.renameVideoInMedia(this, uri, video, newName, mimeType)
        // A null File from renameVideoInMedia counts as failure and leaves the list, the database
        // and the broadcasts untouched.
        if (newFile == null) {
            Toast.makeText(this, "Rename failed!", Toast.LENGTH_SHORT).show()
            return
        }
        // updateVideoName gets video while it still holds the old name and path, along with the
        // new ones; the two lines below overwrite them.
        AppUtils.updateVideoName(this, video, newName, newFile.absolutePath)
        video.name = newName
        video.path = newFile.absolutePath
        // Only this row is redrawn, because the Video object held in mVideos was changed in place.
        mAdapter?.notifyItemChanged(position)
        // Screens that listen for these actions reload; this screen has already updated its row.
        sendBroadcast(Intent("change_rename_video"))
        sendBroadcast(Intent("reload_recent"))
    }

    private fun deleteVideo(position: Int) {
        // A video with no id, or a stale position, returns before any state changes.
        val videoId = mVideos?.getOrNull(position)?.id ?: return
        selectedPos = position
        // With pendingName null, the launcher callback treats its next consent as this delete.
        pendingName = null
        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId.toLong())
        intentSenderLauncher?.let {
            // AppUtils.deleteFile receives the launcher for a consent prompt and a callback.
            // deleteSuccess then runs from that callback or from the launcher result, and it
            // relies on the selectedPos set above.
            AppUtils.deleteFile(uri, this, it, DetailFolderActivityDeleteCallback(this))
        }
    }

    // The deleted video leaves the list, the recent list and the playlists; the other screens reload.
    fun deleteSuccess() {
        // selectedPos must still point at the deleted row; -1 or a stale index returns here
        // without touching anything.
        val video = mVideos?.getOrNull(selectedPos) ?: return
        DatabaseHelper(this).deleteRecent(video.id)
        AppUtils.removeVideoFromMedia(this, video)
        // The row leaves the list only after its database and media entries. selectedPos then goes
        // back to -1, so a repeated success does nothing.
        mVideos?.removeAt(selectedPos)
        mAdapter?.notifyDataSetChanged()
        selectedPos = -1
        sendBroadcast(Intent("change_delete_video"))
        sendBroadcast(Intent("reload_folder"))
        sendBroadcast(Intent("reload_recent"))
    }
}

/**
 * Forwards the delete-success event to the owning activity.
 */
class DetailFolderActivityDeleteCallback(private val mDetailFolderActivity: DetailFolderActivity): CallbackDeleteFile {
    override fun deleteFileSuccess() {
        mDetailFolderActivity.deleteSuccess()
    }

}
