/*
 * Asks the OpenSubtitles service for the download link of one subtitle file and hands it to a
 * callback. call starts a coroutine that posts the subtitle's file_id with the default headers,
 * plus a bearer token when one is stored in preferences, and reads the link from a 200 answer. A
 * 406 answer whose remaining quota is zero or less also shows a Toast.
 * cancelRequestGetLinkDownloadSub cancels the job and drops the callback, so later results reach
 * no one.
 */
package com.ae.video.bplayer.task

import android.content.Context
import android.widget.Toast
import com.ae.video.bplayer.callback.GetLinkDownloadOpenSubCallback
import com.ae.video.bplayer.model.Subtitle
import com.ae.video.bplayer.network.SubtitleApi
import com.ae.video.bplayer.store_data.PrefUtils
import com.ae.video.bplayer.util.AppUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class GetLinkDownloadOpenSubTask(
    var context: Context,
    private val subtitle: Subtitle,
    private var callback: GetLinkDownloadOpenSubCallback?
) {


    private var requestNetwork: Job? = null

    fun call() {
        getOpenSubTitle()
    }

    /**
     * Once callback is null, every callback?. call below does nothing, even if the coroutine still
     * gets that far.
     */
    open fun cancelRequestGetLinkDownloadSub() {
        requestNetwork?.cancel()
        callback = null
    }

    private fun getOpenSubTitle() {
        // The work runs on the IO dispatcher; the Toast and the callbacks switch to Main.
        requestNetwork = CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("file_id", subtitle.fileId)
                val body: RequestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    jsonObject.toString()
                )
                // toMutableMap gives a new map, so adding Authorization leaves the default headers
                // unchanged.
                val header = AppUtils.getDefaultHeaders().toMutableMap()
                val accessToken = PrefUtils.getFromPrefs(
                    context,
                    "token_opensub_bplayer",
                    ""
                ) as String
                // With the stored default of an empty string, no Authorization header is sent.
                if (accessToken.isNotEmpty()) {
                    header["Authorization"] = "Bearer $accessToken"
                }
                val response =
                    SubtitleApi.instance.getLinkDownloadOpenSub(body, header)
                if (response.code() == 200) {
                    val responseString = response.body()?.string()
                    val data = Gson().fromJson(responseString, JsonObject::class.java)
                    // A body without a "link" key throws here and ends in onError through the
                    // catch.
                    val link = data.get("link").asString
                    withContext(Dispatchers.Main) { callback?.onSuccess(link) }
                } else if (response.code() == 406) {
                    val responseError = response.errorBody()!!.string()
                    val data = Gson().fromJson(responseError, JsonElement::class.java).asJsonObject
                    // With remaining 0 the user sees the Toast and then gets onError; with
                    // remaining 3 only onError is called.
                    val subtitleRemaining = data.get("remaining").asInt
                    if (subtitleRemaining <= 0) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                context,
                                "OpenSubtitles limited numbers of download, please login in setting or choose Subscene.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                // Any answer but 200, the 406 of a spent quota included, ends in onError.
                if (response.code() != 200) withContext(Dispatchers.Main) { callback?.onError() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback?.onError() }
            }

        }
    }
}
