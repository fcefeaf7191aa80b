package com.ae.video.bplayer.util

import org.mozilla.universalchardet.UniversalDetector
import java.io.File
import java.net.URL
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

class AppUtils {

    companion object {

        /** Whether a release name such as "Show.S01E02.720p" is the given episode. */
        fun isEpisodeRelease(release: String, episode: Int): Boolean =
                Regex("(?i)s\\d{1,2}[ ._-]?e0*$episode(?!\\d)|\\b\\d{1,2}x0*$episode(?!\\d)").containsMatchIn(release)

        // Charset name of the text at url; "UTF-8" when the detector cannot tell.
        fun detectEncoding(url: URL): String =
            url.openStream().use { UniversalDetector.detectCharset(it) } ?: "UTF-8"

        // A zip starts with the local file header magic "PK\3\4".
        fun isZipFile(file: File): Boolean {
            val head = ByteArray(4)
            val read = file.inputStream().use { it.read(head) }
            return read == 4 && head.contentEquals(byteArrayOf(0x50, 0x4B, 3, 4))
        }
        fun isTvDevice(context: Context?): Boolean {
            val uiModeManager = context?.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        // Large and extra-large screens count as tablets
        fun isTablet(context: Context): Boolean {
            val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        // Headers of every OpenSubtitles v1 request; callers copy the map before adding Authorization
        fun getDefaultHeaders(): Map<String, String> = mapOf(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "Api-Key" to "YOUR_API_KEY",
            "User-Agent" to "YOUR_APP_USER_AGENT"
        )
    }
}
