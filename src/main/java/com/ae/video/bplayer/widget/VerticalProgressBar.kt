/*
 * Makes ProgressBar draw upright by swapping width and height going into measurement and size
 * changes, then rotating the canvas, so the superclass only ever sees a horizontal bar.
 */
package com.ae.video.bplayer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A horizontal ProgressBar turned a quarter turn, so it fills from the bottom up: it is measured
 * and laid out with width and height swapped and drawn rotated.
 */
class VerticalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height limit is passed as the width of the unturned bar, and the measured
        // result is swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    // ProgressBar sizes a new drawable to the unturned width and height: swap them again
    override fun setProgressDrawable(d: Drawable?) {
        super.setProgressDrawable(d)
        onSizeChanged(width, height, 0, 0)
    }

    override fun onDraw(canvas: Canvas) {
        // Rotating by -90 turns the drawing above the view; shifting by -height brings it back,
        // with the bar's start at the bottom.
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }
}
