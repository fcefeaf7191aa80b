/*
 * One video entry of a playlist, tied to it by playListId; its text fields start empty rather than
 * null.
 */
package com.ae.video.bplayer.model

class PlaylistItem {
    var playListId: Int = 0
    var videoId: String = ""
    var videoName: String = ""
    var videoPath: String = ""
    var videoTime: String = ""
    var timeStamp: String = ""
    var videoSize: Int = 0
    var isSelected: Boolean = false
}
