/*
 * Binds RecentLocal rows into a RecyclerView from item_recent, with a progress bar showing how
 * much of each video was watched. The stored position and length are strings, parsed again on
 * every bind. Taps and long presses go to one optional RecentItemListener.
 */
package com.ae.video.bplayer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.callback.RecentItemListener
import com.ae.video.bplayer.model.RecentLocal

/**
 * Rows of recently played videos: name and how far it was watched. A tap and a long press report
 * the row's position.
 */
class RecentAdapter(private val recents: ArrayList<RecentLocal>) : RecyclerView.Adapter<RecentAdapter.RecentViewHolder>() {

    private var recentItemListener: RecentItemListener? = null

    fun setRecentItemListener(listener: RecentItemListener?) {
        recentItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recent, parent, false)
        return RecentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        val recent = recents[position]
        holder.tvName.text = recent.name
        // Positions are in ms; an unknown duration leaves the bar empty
        val duration = recent.duration?.toLongOrNull() ?: 0
        val current = recent.currentPos?.toLongOrNull() ?: 0
        // Example: currentPos "30000" and duration "120000" give 30000*100/120000 = 25. Integer
        // division rounds down, the product is a Long so millisecond values do not overflow, and
        // text that is not a number counts as 0.
        holder.pbWatched.progress = if (duration > 0) (current * 100 / duration).toInt() else 0
        // Position is read at tap time, so it stays right after rows move.
        holder.itemView.setOnClickListener { recentItemListener?.onItemClick(holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            recentItemListener?.onItemLongClick(holder.bindingAdapterPosition)
            // True consumes the long press, so the tap listener does not fire as well.
            true
        }
    }

    override fun getItemCount(): Int = recents.size

    class RecentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val pbWatched: ProgressBar = view.findViewById(R.id.pbWatched)
    }
}
