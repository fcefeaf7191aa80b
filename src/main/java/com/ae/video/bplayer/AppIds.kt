package com.ae.video.bplayer

/**
 * Aliases of R.id for the views that Kotlin screens look up through AppIds.
 */
object AppIds {

    object id {
        val layout = R.id.layout
    }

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
        val tvPlaylistName = R.id.tvPlaylistName
        val rvPlaylistItems = R.id.rvPlaylistItems
        val tvAddVideo = R.id.tvAddVideo
        val imgMore = R.id.imgMore
        val layoutEmpty = R.id.layoutEmpty
        val tvEmpty = R.id.tvEmpty
        val rvRecent = R.id.rvRecent
    }
}
