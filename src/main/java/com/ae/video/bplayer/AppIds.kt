package com.ae.video.bplayer

/**
 * Aliases of R.id for the views that Kotlin screens look up through AppIds.
 */
object AppIds {

    object ViewIds {
        val imgBack = R.id.imgBack
        val llSubtitleSettings = R.id.llSubtitleSettings
        val ckbDoubleTapSeek = R.id.ckbDoubleTapSeek
        val ckbAskExitPlayer = R.id.ckbAskExitPlayer
        val ckbDoubleTapPause = R.id.ckbDoubleTapPause
        val flDoubleTapSeek = R.id.flDoubleTapSeek
        val flAskExitPlayer = R.id.flAskExitPlayer
        val flDoubleTapPause = R.id.flDoubleTapPause
        val tvSeekTime = R.id.tvSeekTime
        val llSeekTime = R.id.llSeekTime
    }
}
