package com.ae.video.bplayer.ui

import com.ae.video.bplayer.model.Video

/**
 * Appends rather than replaces; if mVideos is null, nothing is added but the adapter is still
 * refreshed.
 */
fun DetailFolderActivity.addVideosAndNotify(videos: ArrayList<Video>) {
    mVideos?.addAll(videos)
    mAdapter?.notifyDataSetChanged()
}
