/*
 * Draws colour swatches from hex strings for the subtitle colour dialogs and reports the tapped
 * index through an OnClickFolder listener. Alpha, scale and the selected index live in the adapter
 * and are applied only on bind. After changing any of them, the caller must notify the adapter
 * before visible swatches update.
 */
package com.ae.video.bplayer.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.callback.OnClickFolder

/**
 * Colour swatches for the subtitle colour dialogs. Every swatch is drawn with the same alpha, and
 * the selected one is framed in blue.
 */
class SubtitleColorAdapter(private val colors: ArrayList<String>, var selectedPosition: Int) :
    RecyclerView.Adapter<SubtitleColorAdapter.ColorViewHolder>() {

    /**
     * Scale applied to each swatch on both axes; 1 draws it at its layout size.
     */
    var itemScale = 1f
    private var alpha = 1f
    private var onClickFolder: OnClickFolder? = null

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
    }

    fun setOnItemClickListener(onClickFolder: OnClickFolder) {
        this.onClickFolder = onClickFolder
    }

    /**
     * Only moves the highlight mark; taps do not call it, and rows redraw when the adapter is
     * notified.
     */
    fun selectItem(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_subtitle_color, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, so every entry must be in one of those forms.
        holder.vColor.setBackgroundColor(Color.parseColor(colors[position]))
        // Alpha goes on the view, not into the colour, so one setAlpha value fades every swatch
        // alike. It also multiplies with any alpha already in the hex string.
        holder.vColor.alpha = alpha
        holder.vColor.scaleX = itemScale
        holder.vColor.scaleY = itemScale
        val frame = if (position == selectedPosition) ContextCompat.getColor(holder.itemView.context, R.color.swatch_selected) else Color.TRANSPARENT
        holder.itemView.setBackgroundColor(frame)
        // Reports the position the row had when it was bound.
        holder.itemView.setOnClickListener { onClickFolder?.onClickItem(position) }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vColor: View = itemView.findViewById(R.id.vColor)
    }
}
