package com.ae.video.bplayer.util

class AppUtils {

    companion object {
    }
}
