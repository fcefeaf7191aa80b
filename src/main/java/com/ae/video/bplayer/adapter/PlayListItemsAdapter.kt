/*
 * Binds nullable PlaylistItem entries into RecyclerView rows inflated from item_playlist_video.
 * Touches go through one optional PlaylistItemCallback. The caller owns the list and its changes;
 * the adapter only reads entries by position.
 */
package com.ae.video.bplayer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.callback.PlaylistItemCallback
import com.ae.video.bplayer.model.PlaylistItem
import com.ae.video.bplayer.util.AppUtils

/**
 * Rows of a playlist's videos: name, then length and size. A tap reports onItemClick; the menu
 * button and a long press report onItemMenu (the caller opens its play / remove menu).
 */
class PlayListItemsAdapter(private val items: ArrayList<PlaylistItem?>) :
    RecyclerView.Adapter<PlayListItemsAdapter.ItemViewHolder>() {

    private var callback: PlaylistItemCallback? = null

    fun setCallback(callback: PlaylistItemCallback?) {
        this.callback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist_video, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item?.videoName
        // A null item leaves the info line empty. Otherwise videoSize, an Int, is widened to Long
        // for formatSize, and empty parts are dropped before joining. So an empty videoTime shows
        // only the formatted size, with no separator.
        holder.tvInfo.text = item?.let { listOf(it.videoTime, AppUtils.formatSize(it.videoSize.toLong())) }
            ?.filter { it.isNotEmpty() }?.joinToString(" · ")
        // The position is read when tapped, so it stays right after rows move; a row already
        // removed reports -1.
        holder.itemView.setOnClickListener { callback?.onItemClick(holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            callback?.onItemMenu(holder.bindingAdapterPosition)
            // Returning true consumes the long press, so the click listener does not fire as well.
            true
        }
        // The menu button reports the same event as a long press, so the caller handles both in
        // one place.
        holder.imgMenu.setOnClickListener { callback?.onItemMenu(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvInfo: TextView = view.findViewById(R.id.tvInfo)
        val imgMenu: ImageView = view.findViewById(R.id.imgMenu)
    }
}
