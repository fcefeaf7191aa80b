/*
 * Lists Video entries for the add-videos sheet in a BaseAdapter, recycling convertView and
 * reporting checkbox clicks through an OnClickFolder listener. The box shows video.selected, which
 * this adapter reads but never writes. The caller flips it and redraws the list.
 */
package com.ae.video.bplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.callback.OnClickFolder
import com.ae.video.bplayer.model.Video
import com.ae.video.bplayer.util.AppUtils

/**
 * Rows of the add-videos sheet: name, length and size, and a box showing whether the video is
 * selected. Ticking the box reports the row's position; a null list shows no rows. isDialog is
 * the caller's flag (the sheet passes false); rows look the same either way.
 */
class VideosBottomAdapter(private val context: Context, private val videos: ArrayList<Video>?, isDialog: Boolean) :
    BaseAdapter() {

    private var onClickFolder: OnClickFolder? = null

    fun setOnFolderClickListener(listener: OnClickFolder?) {
        onClickFolder = listener
    }

    /**
     * A null list counts as zero rows, so the list never asks getView for a position.
     */
    override fun getCount(): Int = videos?.size ?: 0

    override fun getItem(position: Int): Video? = videos?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_video_bottom, parent, false)
        val video = videos?.get(position)
        view.findViewById<TextView>(R.id.tvName).text = video?.name
        view.findViewById<TextView>(R.id.tvInfo).text =
            listOfNotNull(video?.time, video?.size?.toLongOrNull()?.let { AppUtils.formatSize(it) }).joinToString(" · ")
        val ckbSelect = view.findViewById<CheckBox>(R.id.ckbSelect)
        // Comparing with true turns a null video or false into an unchecked box, which also clears
        // the state left on a recycled view.
        ckbSelect.isChecked = video?.selected == true
        // Only the box listens, so a tap elsewhere on the row reports nothing. The box toggles its
        // own check when clicked, before the caller updates selected.
        ckbSelect.setOnClickListener { onClickFolder?.onClickItem(position) }
        return view
    }
}
