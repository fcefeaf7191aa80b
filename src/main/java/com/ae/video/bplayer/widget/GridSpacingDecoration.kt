/*
 * Sets each cell's offsets from its adapter position alone, so spanCount must match the layout
 * manager's column count.
 */
package com.ae.video.bplayer.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps of spacing pixels between the cells of a grid of spanCount columns, and none at its
 * outer edges.
 */
class GridSpacingDecoration(private val spacing: Int, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spacing 12 and 3 columns, columns 0, 1, 2 get left 0, 4, 8 and right 8, 4, 0, so
        // every inner gap is 8 + 4 = 12.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
            outRect.top = spacing
        }
    }
}
