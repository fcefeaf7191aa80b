/*
 * Lists the folders that AppUtils.getFolderList returns in a single-column RecyclerView, scanning
 * on an IO coroutine and updating views on the main thread. onViewCreated empties the shared
 * mFolders list, builds the adapter over it, registers a receiver for the "reload_folder"
 * broadcast and starts a scan. The receiver clears the list and scans again. Tapping a row opens
 * DetailFolderActivity with that folder's path and name, and onDestroyView unregisters the
 * receiver and cancels any scan still running.
 */
package com.ae.video.bplayer.playlist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.FolderAdapter
import com.ae.video.bplayer.callback.OnClickFolder
import com.ae.video.bplayer.model.Folder
import com.ae.video.bplayer.ui.DetailFolderActivity
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.widget.RecyclerDivider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FolderFragment : Fragment() {

    /**
     * A new receiver is made on each view creation and unregistered in onDestroyView, so
     * registration and removal stay paired per view.
     */
    var receiver: ReceiverReloadFolder? = null
    /**
     * The adapter draws from this list and the click callback indexes it by position, so both stay
     * in step.
     */
    private var mFolders: ArrayList<Folder>? = null
    var gridLayoutManager: GridLayoutManager? = null
    var folderAdapter: FolderAdapter? = null

    private var readFileTask: Job? = null

    /**
     * Each call registers a fresh receiver, so it must run only once per view.
     */
    private fun registerReload() {
        val filter = IntentFilter()
        filter.addAction("reload_folder")
        receiver = ReceiverReloadFolder()
        context?.registerReceiver(receiver, filter)
    }

    /**
     * The null check covers the case where registerReload never ran.
     */
    private fun unRegisterReceiver() {
        if (receiver != null) {
            context?.unregisterReceiver(receiver)
        }
    }

    private suspend fun getListFolder() {
        // launch on a fresh IO scope returns at once, so the runBlocking callers do not wait for
        // the folder scan. A scan still running is cancelled first, so only the newest one fills
        // the list; the Job is kept so onDestroyView can cancel it.
        readFileTask?.cancel()
        readFileTask = CoroutineScope(Dispatchers.IO).launch {

            // When the fragment has no context, arrList is null and the empty-state branch runs.
            val arrList = context?.let { AppUtils.getFolderList(it) }

            withContext(Dispatchers.Main) {
                // The scan appends to mFolders rather than replacing it, so callers clear the list
                // first. For example, 3 folders found after a clear give exactly 3 rows.
                if (arrList != null && arrList.size > 0) {
                    requireView().findViewById<TextView>(R.id.tvEmpty).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.videoList).visibility =
                        View.VISIBLE

                    mFolders?.addAll(arrList)
                    folderAdapter?.notifyDataSetChanged()
                } else {
                    requireView().findViewById<TextView>(R.id.tvEmpty).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.videoList).visibility =
                        View.GONE
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_folder, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unRegisterReceiver()

        // Cancelling stops a pending scan from reaching views that no longer exist.
        readFileTask?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mFolders can outlive the view, and the adapter is rebuilt each time over that same list,
        // emptied for the new view's scan.
        if (mFolders == null) {
            mFolders = ArrayList()
        }
        mFolders?.clear()

        registerReload()

        // A span count of 1 makes the grid a single column.
        gridLayoutManager = GridLayoutManager(context, 1)
        requireView().findViewById<RecyclerView>(R.id.videoList).layoutManager =
            gridLayoutManager

        requireView().findViewById<RecyclerView>(R.id.videoList).setHasFixedSize(false)

        val itemDecoration = RecyclerDivider(context)

        requireView().findViewById<RecyclerView>(R.id.videoList).addItemDecoration(itemDecoration)

        // pos is used directly as an index into mFolders.
        val callback = object : OnClickFolder {
            override fun onClickItem(pos: Int) {
                val intent: Intent = Intent(context, DetailFolderActivity::class.java)
                intent.putExtra("path", mFolders!![pos].pathFolder)
                intent.putExtra("name", mFolders!![pos].nameFolder)
                startActivity(intent)
            }
        }

        folderAdapter = mFolders?.let { FolderAdapter(it) }
        folderAdapter?.setOnClickFolder(callback)
        requireView().findViewById<RecyclerView>(R.id.videoList).adapter = folderAdapter

        // This blocks only until the scan is launched, not until it finishes.
        runBlocking {
            getListFolder()
        }
    }

    /**
     * Does nothing when the view is not created.
     */
    fun focusLv() {
        val mVideoList = view?.findViewById<RecyclerView>(R.id.videoList)
        mVideoList?.requestFocus()
    }

    inner class ReceiverReloadFolder : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Old rows are cleared and redrawn empty before the new scan appends its results.
            mFolders?.clear()
            folderAdapter?.notifyDataSetChanged()

            runBlocking {
                getListFolder()
            }
        }
    }
}
