package com.ae.video.bplayer.util

import org.mozilla.universalchardet.UniversalDetector
import java.io.File
import java.net.URL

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
    }
}
