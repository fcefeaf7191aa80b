/*
 * Opens a local subtitle file on a background IO coroutine and passes its stream and character
 * encoding to a registered callback, detecting the encoding first when none was given.
 */
package com.ae.video.bplayer.task

import android.text.TextUtils
import android.util.Log
import com.ae.video.bplayer.callback.ParseSubtitleCallback
import com.ae.video.bplayer.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

class ParseSubtitles(var subtitleURL: String, var encoding: String) {
    private var onParseSubtitleCallback: ParseSubtitleCallback? = null

    fun parseSub(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            if (!TextUtils.isEmpty(subtitleURL)) {
                try {
                    val mURL = File(subtitleURL).toURI().toURL()
                    // An empty encoding is detected from the file and written back into the field,
                    // so later parseSub calls reuse it.
                    if (TextUtils.isEmpty(encoding)) {
                        encoding = AppUtils.detectEncoding(mURL).toString()
                    }
                    val mIS = mURL.openStream()
                    // Nothing here closes the stream after the callback returns.
                    onParseSubtitleCallback?.onParseSubtitleCallback(mIS, encoding)
                } catch (e: Exception) {
                    Log.e(javaClass.name, e.message, e)
                }
            }
        }


    }

    fun setOnParseSubtitleCallback(onParseSubtitleCallback: ParseSubtitleCallback?) {
        this.onParseSubtitleCallback = onParseSubtitleCallback
    }
}
