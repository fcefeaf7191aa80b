/*
 * videos starts as an empty list, so a new folder counts zero videos.
 */
package com.ae.video.bplayer.model

/**
 * A folder holding videos: its path, its name and its videos.
 */
class Folder {
    var pathFolder: String? = null
    var nameFolder: String? = null
    var videos: ArrayList<Video> = ArrayList()
}
