/*
 * Binds MediaStore Video rows into a RecyclerView from item_video, with one optional
 * RecentItemListener for taps and long presses. The size text is parsed on every bind and made
 * readable by AppUtils.formatSize.
 */
package com.ae.video.bplayer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.callback.RecentItemListener
import com.ae.video.bplayer.model.Video
import com.ae.video.bplayer.util.AppUtils

/**
 * Rows of videos: name, then length and size. A tap and a long press report the row's position.
 */
class VideoAdapter(private val videos: ArrayList<Video>) : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

    private var itemListener: RecentItemListener? = null

    fun setItemListener(listener: RecentItemListener?) {
        itemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]
        holder.tvName.text = video.name
        // listOfNotNull drops a missing time and a size that is null or not a number, so the
        // separator appears only between two parts. For example, time "01:05" with size "abc"
        // shows just "01:05".
        holder.tvInfo.text = listOfNotNull(video.time, video.size?.toLongOrNull()?.let { AppUtils.formatSize(it) })
            .joinToString(" · ")
        // The position is read at tap time, so it follows moved rows and is -1 for a row already
        // removed.
        holder.itemView.setOnClickListener { itemListener?.onItemClick(holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            itemListener?.onItemLongClick(holder.bindingAdapterPosition)
            // True consumes the long press, so the tap listener stays silent.
            true
        }
    }

    override fun getItemCount(): Int = videos.size

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvInfo: TextView = view.findViewById(R.id.tvInfo)
    }
}
