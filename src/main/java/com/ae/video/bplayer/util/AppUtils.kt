package com.ae.video.bplayer.util

class AppUtils {

    companion object {

        /** Whether a release name such as "Show.S01E02.720p" is the given episode. */
        fun isEpisodeRelease(release: String, episode: Int): Boolean =
                Regex("(?i)s\\d{1,2}[ ._-]?e0*$episode(?!\\d)|\\b\\d{1,2}x0*$episode(?!\\d)").containsMatchIn(release)
    }
}
