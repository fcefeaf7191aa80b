/*
 * Shows Language rows in a BaseAdapter list, using each language's toString, which is its country
 * text. Views are recycled through convertView, so every bind must set both the text and the
 * colour.
 */
package com.ae.video.bplayer.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ae.video.bplayer.R
import com.ae.video.bplayer.model.Language

/**
 * Rows of the subtitle language list; the selected language is drawn in the accent colour.
 */
class LanguageAdapter(private val context: Context, private val languages: ArrayList<Language>) : BaseAdapter() {

    /**
     * -1 highlights no row. A new value shows only once the list redraws its rows, because getView
     * reads it only then.
     */
    var selectedIndex = -1

    override fun getCount(): Int = languages.size

    override fun getItem(position: Int): Any = languages[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_language, parent, false)
        val tvLanguage = view.findViewById<TextView>(R.id.tvLanguage)
        tvLanguage.text = languages[position].toString()
        // Both branches set a colour because a recycled view may still carry the accent from the
        // row it showed before.
        tvLanguage.setTextColor(if (position == selectedIndex) ContextCompat.getColor(context, R.color.swatch_selected) else Color.WHITE)
        return view
    }
}
