/*
 * Plain mutable playlist record; videoLastPath starts empty rather than null.
 */
package com.ae.video.bplayer.model

class PlayList {
    var id: Int = 0
    var name: String? = null
    var timeStamp: String? = null
    var count: Int = 0
    var videoLastPath: String = ""
}
