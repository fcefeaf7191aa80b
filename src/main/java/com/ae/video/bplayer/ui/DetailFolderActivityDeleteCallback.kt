package com.ae.video.bplayer.ui

import com.ae.video.bplayer.callback.CallbackDeleteFile

/**
 * Forwards the delete-success event to the owning activity.
 */
class DetailFolderActivityDeleteCallback(private val mDetailFolderActivity: DetailFolderActivity): CallbackDeleteFile {
    override fun deleteFileSuccess() {
        mDetailFolderActivity.deleteSuccess()
    }

}
