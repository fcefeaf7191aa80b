/*
 * Uploads a subtitle file as a multipart request on an IO coroutine and reports the outcome to a
 * registered callback on the main thread. setCallback should run before uploadSub, because with no
 * callback set every result is dropped. cancelRequest stops the running job and clears the
 * callback.
 */
package com.ae.video.bplayer.task

import android.text.TextUtils
import com.ae.video.bplayer.callback.UploadSubCallback
import com.ae.video.bplayer.network.SubtitleApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UploadSubTask {
    /**
     * Each uploadSub call replaces this with its new job, so cancelRequest cancels only the most
     * recent upload.
     */
    private var uploadSubRequest: Job? = null
    private var mCallback: UploadSubCallback? = null

    fun cancelRequest() {
        uploadSubRequest?.cancel()
        // Clearing the callback keeps any result that still arrives from reaching the old
        // listener.
        mCallback = null
    }

    fun setCallback(callback: UploadSubCallback) {
        mCallback = callback
    }

    fun uploadSub(file: File) {
        uploadSubRequest = CoroutineScope(Dispatchers.IO).launch {
            try {
                // The file is sent as the multipart part named file, with its own name as the
                // filename.
                val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
                val multipartBody =
                    MultipartBody.Part.createFormData("file", file.name, requestFile)

                val partnerCode = RequestBody.create("text/plain".toMediaTypeOrNull(), "sampleapp")
                val requestTime = RequestBody.create("text/plain".toMediaTypeOrNull(), "12121212")
                val fileName = RequestBody.create("text/plain".toMediaTypeOrNull(), "dis.vtt")
                val hash = RequestBody.create("text/plain".toMediaTypeOrNull(), "32323k2ek2l")
                val result = SubtitleApi.instance.uploadSubtitles(partnerCode, requestTime, fileName, hash, multipartBody)
                val data = result.asJsonObject
                // A missing status key makes asBoolean fail on null, which ends in the catch
                // block's error callback.
                val status = data["status"].asBoolean
                if (status) {
                    val subData = data["data"].asJsonObject
                    val fileUrl = subData["file_url"].asString
                    withContext(Dispatchers.Main) {
                        // A true status with an empty file_url is still reported as an error.
                        if (TextUtils.isEmpty(fileUrl)) {
                            mCallback?.uploadSubError()
                        } else {
                            mCallback?.uploadSubSuccess(fileUrl)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) { mCallback?.uploadSubError() }
                }
            } catch (e: Exception) {
                // A network failure or a reply without status or data ends in the error callback.
                withContext(Dispatchers.Main) { mCallback?.uploadSubError() }
            }
        }
    }
}
