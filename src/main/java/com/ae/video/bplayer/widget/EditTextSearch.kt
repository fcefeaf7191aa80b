/*
 * Lets a host take over the back key while the keyboard is up: it registers a listener, and
 * onKeyPreIme, which sees keys before the input method does, hands it the back release.
 */
package com.ae.video.bplayer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that reports the back key pressed while it has the keyboard (the IME back), so a
 * dialog can hide the keyboard first and close on the next press.
 */
class EditTextSearch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    fun interface OnBackPressedListener {
        fun onBack()
    }

    private var onBackPressedListener: OnBackPressedListener? = null

    fun setOnBackPressedListener(listener: OnBackPressedListener?) {
        onBackPressedListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        val listener = onBackPressedListener
        // Only ACTION_UP is reported and consumed, so one press calls onBack once; other events,
        // or any key without a listener, get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && listener != null) {
            listener.onBack()
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
