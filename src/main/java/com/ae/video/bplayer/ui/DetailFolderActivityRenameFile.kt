package com.ae.video.bplayer.ui

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.model.Video

suspend fun DetailFolderActivity.renameFileCoroutine(
        video: Video,
        position: Int,
        newName: String
) {
    // The MediaStore row id becomes the content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42;
    // without an id, nothing happens.
    val videoUri: Uri? = video.id?.let {
        ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                it.toLong()
        )
    }
    if (videoUri == null) {
        return
    }
    // intentSenderLauncher must be set before this runs; the rename continues only when
    // renameVideoUri returns true.
    if (intentSenderLauncher?.let {
                AppUtils.renameVideoUri(
                        this,
                        videoUri,
                        position,
                        newName,
                        it
                )
            }!!
    ) {
        // A null format falls back to video/mp4 as the MIME type.
        val mimeType: String? = video.format
        if (mimeType != null) {
            renameFileAndroidR(
                    videoUri,
                    video,
                    newName,
                    position,
                    mimeType
            )
        } else {
            renameFileAndroidR(
                    videoUri,
                    video,
                    newName,
                    position,
                    "video/mp4"
            )
        }
    }
}
