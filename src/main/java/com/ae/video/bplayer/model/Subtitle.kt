/*
 * Text fields start empty and from starts at 0, which names no service, so SubtitleAdapter shows
 * no source for it.
 */
package com.ae.video.bplayer.model

/**
 * A subtitle found online. from: 1 OpenSubtitles REST, 2 Subscene, 3 OpenSubtitles v1, 4 SubSource.
 */
class Subtitle {
    var url: String = ""
    var name: String = ""
    var encoding: String = ""
    var size: String = ""
    var countryName: String = ""
    var linkNameSubSource: String = ""
    var from: Int = 0
    var fileId: Int = 0
    var isDownloadSuccess: Boolean = false
}
