package com.ae.video.bplayer.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.PlayerActivity
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.PlayListItemsAdapter
import com.ae.video.bplayer.callback.PlaylistItemCallback
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.PlaylistItem
import com.ae.video.bplayer.playlist.BottomSheetAllVideoFragment
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.widget.RecyclerDivider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class DetailPlaylistActivity : AppCompatActivity() {

    var adapter: PlayListItemsAdapter? = null
    var datas: ArrayList<PlaylistItem?> = arrayListOf()
    var db: DatabaseHelper? = null
    private var playListId = -1
    private var playListName: String? = ""
    private var changeDataReceiver : ChangeDataBroadCast? = null
    private var selectedPos : Int? = -1
    private var dialogActionPlaylistTv : AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_playlist)
        intent?.let {
            playListName = it.getStringExtra("playlist_name")
            findViewById<TextView>(R.id.tvPlaylistName).text = playListName
            // Falls back to -1 when the extra is missing; that id is then used for queries and
            // passed on to the add-video sheet unchanged.
            playListId = it.getIntExtra("playlist_id", -1);
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        val layoutManager2 = GridLayoutManager(applicationContext, 1)
        findViewById<RecyclerView>(R.id.rvPlaylistItems).layoutManager = layoutManager2
        findViewById<RecyclerView>(R.id.rvPlaylistItems).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.rvPlaylistItems).addItemDecoration(RecyclerDivider(applicationContext))
        db = DatabaseHelper(applicationContext)
        adapter = PlayListItemsAdapter(datas)
        adapter?.setCallback(mOnClickItemPlaylist)
        findViewById<RecyclerView>(R.id.rvPlaylistItems).adapter = adapter

        // Runs after the adapter is attached so notifyDataSetChanged reaches the RecyclerView.
        loadData()

        findViewById<TextView>(R.id.tvAddVideo).setOnClickListener {
            val bottomSheetAllVideoFragment = BottomSheetAllVideoFragment()
            val bundle = Bundle()
            bundle.putInt("playlist_id", playListId)
            bottomSheetAllVideoFragment.arguments = bundle
            bottomSheetAllVideoFragment.show(supportFragmentManager, bottomSheetAllVideoFragment.tag)
        }
        findViewById<ImageView>(R.id.imgMore).setOnClickListener {
            if(AppUtils.isTvDevice(this.applicationContext)){
                showDialogActionPlaylistTV()
            }else{
                showDialogActionPlaylist()
            }
        }
        // Registered for the whole lifetime of the activity and released in onDestroy, so
        // additions made while the screen is in the background are still picked up.
        registerData()
    }

    /**
     * Appends the items of playListId to datas without clearing it, so callers must clear datas
     * first or rows repeat. On an empty result datas is left as it was and the empty layout is
     * shown. Does nothing while db is null.
     */
    private fun loadData() {
        db?.let {
            val lAllItemFromPlaylist = it.getAllItemFromPlaylist(playListId)
            if (lAllItemFromPlaylist.size > 0){
                datas.addAll(lAllItemFromPlaylist)
                adapter?.notifyDataSetChanged()
                findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvPlaylistItems).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvPlaylistItems).visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterData()
    }

    private val mOnClickItemPlaylist: PlaylistItemCallback = object :PlaylistItemCallback {
        // position indexes datas directly; an index outside the list throws. A null item still
        // starts the player, with null path, name and id and a "null" size string.
        override fun onItemClick(position: Int) {
            val intent = Intent(applicationContext, PlayerActivity::class.java)
            intent.putExtra("path", datas.get(position)?.videoPath)
            intent.putExtra("name", datas.get(position)?.videoName)
            intent.putExtra("size", datas.get(position)?.videoSize.toString())
            intent.putExtra("video_id", datas.get(position)?.videoId)
            intent.putExtra("playlist_id", playListId)
            intent.putExtra("source", "local")
            startActivity(intent)
        }

        override fun onItemDelete(position: Int) {
            showDialogChooseActionVideo(position)
        }
    }

    private fun showDialogChooseActionVideo(position: Int){
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_action_detail_playlist, null)
        dialog.setContentView(view);
        // view.parent is the sheet container only after setContentView. Forcing STATE_EXPANDED
        // shows every action without a drag.
        var bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val tvNameItemPlaylist = dialog.findViewById<TextView>(R.id.tvNameItemPlaylist)
        val vAddItemToPlaylist = dialog.findViewById<View>(R.id.vAddItemToPlaylist)
        // Adding videos applies to the whole playlist, so it is hidden in this per-item menu.
        vAddItemToPlaylist?.visibility = View.GONE
        tvNameItemPlaylist?.text = datas.get(position)?.videoName

        fun onClickAction(view: View){
            selectedPos = position
            when(view.id){
                R.id.vPlay -> {
                    dialog.dismiss()
                    val intent = Intent(applicationContext, PlayerActivity::class.java)
                    intent.putExtra("path", datas.get(position)?.videoPath)
                    intent.putExtra("name", datas.get(position)?.videoName)
                    intent.putExtra("size", datas.get(position)?.videoSize.toString())
                    intent.putExtra("video_id", datas.get(position)?.videoId)
                    intent.putExtra("playlist_id", playListId)
                    intent.putExtra("source", "local")
                    startActivity(intent)
                }
                R.id.vDeleteItemPlaylist ->{
                    dialog.dismiss()
                    delete(position)
                }
            }
        }
        dialog.findViewById<LinearLayout>(R.id.vPlay)?.setOnClickListener {
            onClickAction(it)
        }
        dialog.findViewById<LinearLayout>(R.id.vDeleteItemPlaylist)?.setOnClickListener {
            onClickAction(it)
        }

        dialog.show();
    }

    /**
     * Deletes the row at position from the database, then from the list. Like deleteAll, it shows
     * the empty layout once no item is left.
     */
    private fun delete(position: Int) {
        val listVideoSuccess = arrayListOf<PlaylistItem>()
        val data = datas.get(position)
        data?.let { it ->
            val value: Int? = db?.deletePlayListItem(it.playListId, it.videoId)
            if(value != null){
                if(value == 1){
                    listVideoSuccess.add(it)
                }
            }
        }
        // The item leaves the list only when the database reports exactly one deleted row; a null
        // db, a null item or any other count leaves datas unchanged.
        datas.removeAll(listVideoSuccess.toList())
        adapter?.notifyDataSetChanged()
        showListOrEmpty()
        // "change_data" is sent even when nothing was deleted. This screen listens only for
        // "add_video_bottom", so it does not react to its own broadcast.
        val intent = Intent()
        intent.setAction("change_data")
        sendBroadcast(intent)
    }

    private fun showDialogActionPlaylist(){
        val dialogTV = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_action_detail_playlist, null)
        val tvNameItemPlaylist = view.findViewById<TextView>(R.id.tvNameItemPlaylist)
        val tvDelete = view.findViewById<TextView>(R.id.tvDelete)
        dialogTV.setContentView(view)
        var bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        tvNameItemPlaylist?.text = playListName
        // The same layout is reused for playlist actions, so its delete entry is relabeled; here
        // it clears every item instead of one.
        tvDelete?.text = "Clear"

        fun onClickBottomSheetItem(view: View){
            when (view.id) {
                R.id.vPlay -> {
                    dialogTV.dismiss()
                    // Plays from the first item; on an empty playlist the tap only closes the
                    // sheet.
                    if(datas.size > 0){
                        val intent = Intent(applicationContext, PlayerActivity::class.java)
                        intent.putExtra("path", datas.get(0)?.videoPath)
                        intent.putExtra("name", datas.get(0)?.videoName)
                        intent.putExtra("size", datas.get(0)?.videoSize.toString())
                        intent.putExtra("video_id", datas.get(0)?.videoId)
                        intent.putExtra("playlist_id", playListId)
                        intent.putExtra("source", "local")
                        startActivity(intent)
                    }
                }
                R.id.vAddItemToPlaylist -> {
                    dialogTV.dismiss()
                    val bottomSheetAllVideoFragment = BottomSheetAllVideoFragment()
                    val bundle = Bundle()
                    bundle.putInt("playlist_id", playListId)
                    bottomSheetAllVideoFragment.arguments = bundle
                    bottomSheetAllVideoFragment.show(supportFragmentManager, bottomSheetAllVideoFragment.tag)
                }
                R.id.vDeleteItemPlaylist -> {
                    dialogTV.dismiss()
                    deleteAll()
                }
            }
        }

        dialogTV.findViewById<LinearLayout>(R.id.vPlay)?.setOnClickListener {
            onClickBottomSheetItem(it)
        }
        dialogTV.findViewById<View>(R.id.vAddItemToPlaylist)?.setOnClickListener {
            onClickBottomSheetItem(it)
        }
        dialogTV.findViewById<LinearLayout>(R.id.vDeleteItemPlaylist)?.setOnClickListener {
            onClickBottomSheetItem(it)
        }

        dialogTV.show()
    }

    /**
     * TV variant of the playlist menu: an AlertDialog with the same layout and actions as the
     * phone bottom sheet.
     */
    private fun showDialogActionPlaylistTV(){

        fun onDialogItemClicked(view: View){
            when (view.id) {
                R.id.vPlay -> {
                    dialogActionPlaylistTv?.dismiss()
                    if(datas.size > 0){
                        val intent = Intent(applicationContext, PlayerActivity::class.java)
                        intent.putExtra("path", datas.get(0)?.videoPath)
                        intent.putExtra("name", datas.get(0)?.videoName)
                        intent.putExtra("size", datas.get(0)?.videoSize.toString())
                        intent.putExtra("video_id", datas.get(0)?.videoId)
                        intent.putExtra("playlist_id", playListId)
                        intent.putExtra("source", "local")
                        startActivity(intent)
                    }
                }
                R.id.vAddItemToPlaylist -> {
                    dialogActionPlaylistTv?.dismiss()
                    val bottomSheetAllVideoFragment = BottomSheetAllVideoFragment()
                    val bundle = Bundle()
                    bundle.putInt("playlist_id", playListId)
                    bottomSheetAllVideoFragment.arguments = bundle
                    bottomSheetAllVideoFragment.show(supportFragmentManager, bottomSheetAllVideoFragment.tag)
                }
                R.id.vDeleteItemPlaylist -> {
                    dialogActionPlaylistTv?.dismiss()
                    deleteAll()
                }
            }
        }

        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_action_detail_playlist, null)
        view.findViewById<TextView>(R.id.tvNameItemPlaylist)?.text = playListName
        view.findViewById<TextView>(R.id.tvDelete)?.text = "Clear"
        view.findViewById<LinearLayout>(R.id.vPlay)?.setOnClickListener {
            onDialogItemClicked(it)
        }
        view.findViewById<View>(R.id.vAddItemToPlaylist)?.setOnClickListener {
            onDialogItemClicked(it)
        }
        view.findViewById<LinearLayout>(R.id.vDeleteItemPlaylist)?.setOnClickListener {
            onDialogItemClicked(it)
        }

        builder.setView(view)
        // Kept in a field because the local click handler, declared before the dialog exists, must
        // dismiss it. Clicks can only arrive after show(), when the field is already set.
        dialogActionPlaylistTv = builder.create()
        dialogActionPlaylistTv?.show()
    }

    private fun deleteAll() {
        val listVideoSuccess = arrayListOf<PlaylistItem>()
        datas.forEach { item->
            if (item != null) {
                val value: Int? = db?.deletePlayListItem(item.playListId, item.videoId)
                if (value != null) {
                    if (value == 1) {
                        listVideoSuccess.add(item)
                    }
                }
            }
        }
        // Removal happens after the loop because removing from datas inside forEach would throw
        // ConcurrentModificationException. Only items whose delete returned exactly 1 are removed;
        // the rest stay listed.
        datas.removeAll(listVideoSuccess)
        adapter?.notifyDataSetChanged()
        showListOrEmpty()
        // Sent after every clear attempt, including partial or empty ones.
        val intent = Intent()
        intent.setAction("change_data")
        sendBroadcast(intent)
    }

    // After a delete: the empty layout with its "Add videos" button once no item is left.
    private fun showListOrEmpty() {
        if(datas.isEmpty()){
            findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvPlaylistItems).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvPlaylistItems).visibility = View.VISIBLE
        }
    }

    /**
     * True when at least one listed item is marked selected; null entries count as unselected.
     */
    private fun isShowDelete(): Boolean {
        var hasSelecteditem = false
        for (data in datas) {
            if (data?.isSelected == true) {
                hasSelecteditem = true
            }
        }
        return hasSelecteditem
    }

    private fun registerData() {
        val filter = IntentFilter()
        filter.addAction("add_video_bottom")
        changeDataReceiver = ChangeDataBroadCast()
        registerReceiver(changeDataReceiver, filter)
    }

    private fun unRegisterData() {
        changeDataReceiver?.let { unregisterReceiver(changeDataReceiver) }
    }

    inner class ChangeDataBroadCast() : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // loadData only appends, so the list is cleared first; without this, every
            // "add_video_bottom" broadcast would repeat the existing items.
            datas.clear()
            adapter?.notifyDataSetChanged()
            loadData()
        }
    }

    // D-pad focus moves between the header buttons and the list below them
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event?.keyCode
        // Only key presses are handled; releases and repeats of other keys fall through to the
        // default dispatch.
        if (event?.action == KeyEvent.ACTION_DOWN){

            if (keyCode != null) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (findViewById<ImageView>(R.id.imgBack).isFocused){
                        findViewById<ImageView>(R.id.imgMore).requestFocus()
                        return true
                    } else if (findViewById<ImageView>(R.id.imgMore).isFocused){
                        // Consumed so RIGHT on the last header button keeps focus in the header.
                        return true
                    }
                }
            }

            if (keyCode != null) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (findViewById<ImageView>(R.id.imgBack).isFocused || findViewById<ImageView>(R.id.imgMore).isFocused){
                        // DOWN from the header goes to the list when it has items, otherwise to
                        // the add-video button; if neither is visible the default focus search
                        // runs.
                        if (findViewById<RecyclerView>(R.id.rvPlaylistItems).visibility == View.VISIBLE) {
                            findViewById<RecyclerView>(R.id.rvPlaylistItems).requestFocus()
                            return true
                        } else if (findViewById<TextView>(R.id.tvAddVideo).visibility == View.VISIBLE) {
                            findViewById<TextView>(R.id.tvAddVideo).requestFocus()
                            return true
                        }
                    }
                }
            }

            if (keyCode != null) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (findViewById<ImageView>(R.id.imgMore).isFocused){
                        findViewById<ImageView>(R.id.imgBack).requestFocus()
                        return true
                    }else if (findViewById<ImageView>(R.id.imgBack).isFocused){
                        // Consumed so LEFT on the first header button keeps focus in the header.
                        return true
                    }
                }
            }

        }

        return super.dispatchKeyEvent(event)
    }

}
