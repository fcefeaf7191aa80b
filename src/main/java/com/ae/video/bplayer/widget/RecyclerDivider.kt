/*
 * Reserves a strip under every row through its item offsets and paints that strip in onDraw, which
 * runs before the rows draw, so the line fills only the reserved gap.
 */
package com.ae.video.bplayer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A 1 dp line under every row of a list.
 */
class RecyclerDivider(context: Context?) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.parseColor("#33FFFFFF") }
    /**
     * The density is truncated and kept at least 1, so 2.75 gives 2 px, while 0.75 or a null
     * context gives 1 px.
     */
    private val height = maxOf(1, context?.resources?.displayMetrics?.density?.toInt() ?: 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
