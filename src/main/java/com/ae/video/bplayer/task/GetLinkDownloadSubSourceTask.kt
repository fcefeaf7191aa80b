/*
 * Asks api.subsource.net for a download token for one subtitle and hands the caller a download URL
 * built from it. call() builds a JSON body from the subtitle's fields and starts one background
 * request, and on success the URL is delivered to the callback on the main thread.
 * cancelRequestGetLinkDownloadSub() stops that request and drops the callback, so nothing is
 * delivered after it.
 */
package com.ae.video.bplayer.task

import android.content.Context
import com.ae.video.bplayer.callback.GetLinkDownloadSubSourceCallback
import com.ae.video.bplayer.model.Subtitle
import com.ae.video.bplayer.network.SubtitleApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import android.text.TextUtils
import java.util.Locale

class GetLinkDownloadSubSourceTask(var context: Context, private val subtitle: Subtitle,
                                   private var callback: GetLinkDownloadSubSourceCallback?) {
    /**
     * Handle of the latest request; each call() overwrites it, so only the newest request can be
     * cancelled.
     */
    private var requestSubSource: Job? = null
    private fun getOpenSubTitle() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("movie", subtitle.linkNameSubSource)
            jsonObject.put("lang", subtitle.countryName.lowercase(Locale.getDefault()))
            jsonObject.put("id", subtitle.url)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = jsonObject.toString().toRequestBody("application/json".toMediaType())

        // Runs on GlobalScope's default dispatcher, and the request outlives any caller unless
        // cancelled below; the callback switches to Main.
        requestSubSource = GlobalScope.launch {
            try {
                val response = SubtitleApi.instance.postJsonBody("https://api.subsource.net/api/getSub", body)
                val jsonObjectResErr = response?.asJsonObject
                jsonObjectResErr?.let {
                    // A missing "sub" object or "downloadToken" field throws here and lands in the
                    // catch below; like an empty token or a null response, it ends the request
                    // with no callback.
                    val downToken = it.get("sub").asJsonObject.get("downloadToken").asString
                    if (!TextUtils.isEmpty(downToken)) {
                        val linkDown = "https://api.subsource.net/api/downloadSub/" + downToken
                        withContext(Dispatchers.Main) { callback?.onLinkReceived(linkDown) }
                    }

                }
            } catch (ignored: Exception) {
            }


        }

    }

    fun call() {
        getOpenSubTitle()
    }

    open fun cancelRequestGetLinkDownloadSub() {
        requestSubSource?.cancel()
        callback = null
    }

}
