package com.ae.video.bplayer.playlist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.PlayerActivity
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.RecentAdapter
import com.ae.video.bplayer.callback.RecentItemListener
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.RecentLocal
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.widget.RecyclerDivider
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RecentFragment : Fragment() {
    private var mRecent: ArrayList<RecentLocal>? = null
    private var recentAdapter: RecentAdapter? = null

    private var db: DatabaseHelper? = null
    private var gridLayoutManager: GridLayoutManager? = null
    var receiver: ReceiverChangeRecent? = null
    private var selectedPos = -1
    private var dialogAction: AlertDialog? = null
    var recentTask: Job? = null

    private val mOnclickRecent: RecentItemListener = object : RecentItemListener {
        override fun onItemClick(pos: Int) {
            // Extras carry the item's path, name, size and id, with source marked "local".
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("path", mRecent!![pos]?.path)
            intent.putExtra("name", mRecent!![pos]?.name)
            intent.putExtra("size", mRecent!![pos]?.size)
            intent.putExtra("video_id", mRecent!![pos]?.id)
            intent.putExtra("source", "local")
            startActivity(intent)
        }

        // TV devices get an AlertDialog with the dark style, others a bottom sheet; both inflate
        // the same layout and offer only delete.
        override fun onItemLongClick(pos: Int) {
            val act = activity ?: return
            if (AppUtils.isTvDevice(act)) {
                showDialogChooseActionPlayListTv(pos)
            } else {
                showDialogChooseActionPlayList(pos)
            }
        }
    }

    /**
     * pos must be a valid index into mRecent; the whole adapter is refreshed afterwards.
     */
    private fun deleteRecent(pos: Int) {
        db?.deleteRecent(mRecent?.get(pos)?.id)
        mRecent?.removeAt(pos)
        recentAdapter?.notifyDataSetChanged()
    }

    private fun getRecent() {
        // Query runs on the IO dispatcher, then results are applied on Main because views and the
        // adapter list are touched there. A query still running is cancelled first, so only the
        // newest one fills the list; the job is kept so onDestroyView can cancel it.
        recentTask?.cancel()
        recentTask = CoroutineScope(Dispatchers.IO).launch {

            val listRecent = db?.allRecent

            withContext(Dispatchers.Main) {
                // A null or empty result shows the empty message and hides the list.
                if (listRecent != null && listRecent.size > 0) {
                    // Results are appended, not replacing existing entries, so callers must clear
                    // mRecent first to avoid duplicates.
                    mRecent?.addAll(listRecent)
                    recentAdapter?.notifyDataSetChanged()
                    requireView().findViewById<View>(R.id.tvEmpty).visibility = View.GONE
                    requireView().findViewById<View>(R.id.rvRecent).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.tvEmpty).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.rvRecent).visibility = View.GONE
                }

            }
        }
    }

    private fun loadData() {
        // The launch uses its own scope, not a child of runBlocking, so this returns once the job
        // is started rather than waiting for the query.
        runBlocking {
            getRecent()
        }
    }


    private fun showDialogChooseActionPlayList(pos: Int) {
        val context = activity ?: return
        if (context.isFinishing) return
        val dialogBottom = BottomSheetDialog(context)
        dialogBottom.setContentView(R.layout.dialog_action_recent)
        val tvNamePLayList: TextView? =
            dialogBottom.findViewById<View>(R.id.tvNamePlayList) as TextView?
        if (tvNamePLayList != null) {
            tvNamePLayList.text = mRecent?.get(pos)?.name
        }
        val onClickView = View.OnClickListener { view ->
            val id = view.id
            selectedPos = pos
            if (id == R.id.vDeletePlayList) {
                dialogBottom.dismiss()
                deleteRecent(pos)
            }
        }
        val vRename: LinearLayout? = dialogBottom.findViewById<View>(R.id.vDeletePlayList) as LinearLayout?
        vRename?.setOnClickListener(onClickView)
        dialogBottom.show()
    }

    private fun showDialogChooseActionPlayListTv(pos: Int) {
        val context = activity ?: return
        if (context.isFinishing) return
        val builder = AlertDialog.Builder(context, R.style.Dialog_Dark)
        val li = LayoutInflater.from(context)
        val view = li.inflate(R.layout.dialog_action_recent, null)
        val tvNamePLayList: TextView? = view.findViewById<View>(R.id.tvNamePlayList) as TextView?
        tvNamePLayList?.text = mRecent?.get(pos)?.name
        val onClickView = View.OnClickListener { view1 ->
            val id = view1.id
            selectedPos = pos
            if (id == R.id.vDeletePlayList) {
                // dialogAction holds the TV dialog so this listener can dismiss it.
                dialogAction?.dismiss()
                deleteRecent(pos)
            }
        }
        val vRename: LinearLayout? = view.findViewById<View>(R.id.vDeletePlayList) as LinearLayout?
        vRename?.setOnClickListener(onClickView)
        builder.setView(view)
        dialogAction = builder.create()
        dialogAction?.show()
    }

    private fun registerChangeRecent() {
        receiver = ReceiverChangeRecent()
        val intentFilter = IntentFilter()
        intentFilter.addAction("reload_recent")
        context?.registerReceiver(receiver, intentFilter)
    }

    private fun unRegisterReceiver() {
        if (receiver != null) {
            context?.unregisterReceiver(receiver)
        }
    }

    /**
     * Moves focus into the list when it is shown.
     */
    fun focusLv(){
        view?.findViewById<RecyclerView>(R.id.rvRecent)?.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recent, container, false)
    }

    /**
     * Pairs with registration and loading in onViewCreated; each view gets its own receiver and
     * load.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unRegisterReceiver()
        recentTask?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        db = context?.let { DatabaseHelper(it) }
        registerChangeRecent()
        // Span count 1 gives a single-column list.
        gridLayoutManager = GridLayoutManager(context, 1)
        val adultFriendsRv = requireView().findViewById<RecyclerView>(R.id.rvRecent)
        adultFriendsRv.layoutManager = gridLayoutManager
        adultFriendsRv.setHasFixedSize(false)
        val decoration: RecyclerView.ItemDecoration = RecyclerDivider(context)
        adultFriendsRv.addItemDecoration(decoration)
        // Created only once per fragment instance, so a recreated view reuses the same list
        // object, emptied for the new load.
        if (mRecent == null) mRecent = ArrayList()
        mRecent?.clear()
        recentAdapter = mRecent?.let { RecentAdapter(it) }
        recentAdapter?.setRecentItemListener(mOnclickRecent)
        adultFriendsRv.adapter = recentAdapter
        loadData()
    }

    inner class ReceiverChangeRecent : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Cleared before reloading because getRecent appends to mRecent.
            mRecent?.clear()
            recentAdapter?.notifyDataSetChanged()
            runBlocking {
                getRecent()
            }
        }
    }
}
