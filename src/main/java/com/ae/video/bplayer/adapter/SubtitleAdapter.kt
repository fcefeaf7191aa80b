/*
 * Shows Subtitle search results in a BaseAdapter list inflated from item_subtitle, reusing
 * convertView when the list offers one.
 */
package com.ae.video.bplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.model.Subtitle

/**
 * Rows of the online subtitle results: the release name and the site it was found on.
 */
class SubtitleAdapter(private val context: Context, private val subtitles: ArrayList<Subtitle>) : BaseAdapter() {

    override fun getCount(): Int = subtitles.size

    override fun getItem(position: Int): Any = subtitles[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_subtitle, parent, false)
        val subtitle = subtitles[position]
        view.findViewById<TextView>(R.id.tvName).text = subtitle.name
        // Codes 1 and 3 are both OpenSubtitles services, so they share a label. Any other code,
        // including the default 0, sets an empty source, so a recycled row never keeps an old
        // label.
        view.findViewById<TextView>(R.id.tvSource).text = when (subtitle.from) {
            1, 3 -> "OpenSubtitles"
            2 -> "Subscene"
            4 -> "SubSource"
            else -> ""
        }
        return view
    }
}
