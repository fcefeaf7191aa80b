/*
 * Draws double-tap seek feedback over a player: the host detects the double tap and calls seek,
 * which moves playback through the callback, updates the tap count and label, and schedules the
 * hide. Drawing reads the shared taps and forward fields. With arcSize left at 0 the shaded
 * region's inner boundary is a straight vertical line.
 */
package com.ae.video.bplayer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import com.ae.video.bplayer.callback.SeekCallback

/**
 * Double-tap seek overlay: a shaded arc on the tapped side with the seek amount. Each tap seeks
 * seekSeconds through the SeekCallback; taps on the same side within HIDE_DELAY_MS add up in the label.
 */
class YoutubeOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OverlayListener {
        fun onShow()
        fun onHide()
    }

    private var overlayListener: OverlayListener? = null
    private var seekSeconds = 10
    private var arcSize = 0f
    private var forward = true
    private var taps = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x40FFFFFF }
    private val path = Path()
    private val label = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 16f
        gravity = Gravity.CENTER
    }
    private val hide = Runnable {
        taps = 0
        invalidate()
        overlayListener?.onHide()
    }

    init {
        // FrameLayout skips onDraw unless this flag is cleared, so the arc would never paint.
        setWillNotDraw(false)
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
    }

    fun setArcSize(@DimenRes arcSizeRes: Int) {
        arcSize = resources.getDimension(arcSizeRes)
    }

    fun setSeekSeconds(seconds: Int) {
        seekSeconds = seconds
    }

    fun setOverlayListener(listener: OverlayListener) {
        overlayListener = listener
    }

    /** A double tap at (x, y) on the right side (forward) or the left side (backward). */
    fun seek(x: Float, y: Float, forward: Boolean, seekCallback: SeekCallback) {
        // Switching sides restarts the count: with seekSeconds 10, two right taps then a left one
        // show "-10s", not "-30s".
        if (forward != this.forward) taps = 0
        this.forward = forward
        taps++
        if (forward) seekCallback.seekForward(seekSeconds.toLong()) else seekCallback.seekBackward(seekSeconds.toLong())
        label.text = "${if (forward) "+" else "-"}${taps * seekSeconds}s"
        // The label spans the same two fifths of the width as the shaded region, on its side.
        label.layoutParams = LayoutParams(width * 2 / 5, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_VERTICAL or if (forward) Gravity.END else Gravity.START)
        invalidate()
        overlayListener?.onShow()
        // Each tap pushes the hide back to HIDE_DELAY_MS after the latest tap; the hide zeroes
        // taps, so nothing is drawn and the next tap starts the sum again.
        removeCallbacks(hide)
        postDelayed(hide, HIDE_DELAY_MS)
    }

    override fun onDraw(canvas: Canvas) {
        if (taps == 0) return
        val w = width.toFloat()
        val h = height.toFloat()
        val edge = w * 2 / 5
        path.reset()
        if (forward) {
            path.moveTo(w, 0f)
            // With width 1000 and arcSize 50, edge is 400, the corners sit at x 650 and the
            // control point at 550, so the curve bulges to x 600 at mid-height, toward the centre.
            path.lineTo(w - edge + arcSize, 0f)
            path.quadTo(w - edge - arcSize, h / 2, w - edge + arcSize, h)
            path.lineTo(w, h)
        } else {
            path.moveTo(0f, 0f)
            path.lineTo(edge - arcSize, 0f)
            // Mirrored for the left side: corners at edge - arcSize, bulging right to edge.
            path.quadTo(edge + arcSize, h / 2, edge - arcSize, h)
            path.lineTo(0f, h)
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    companion object {
        private const val HIDE_DELAY_MS = 700L
    }
}
