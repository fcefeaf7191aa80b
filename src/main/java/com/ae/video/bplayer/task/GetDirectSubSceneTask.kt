/*
 * Resolves a subtitle page into a direct download link: requestLinkDownload fetches the page HTML
 * in a GlobalScope coroutine, parses it with Jsoup and reports the result through the callback.
 * requestLinkDownload must run before cancelRequest, which cancels the job it stored.
 */
package com.ae.video.bplayer.task

import android.text.TextUtils
import com.ae.video.bplayer.callback.GetDirectSubSceneCallback
import com.ae.video.bplayer.network.SubtitleApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Node

class GetDirectSubSceneTask(var urlRequest: String, var callback: GetDirectSubSceneCallback) {

    private var requestJob: Job? = null
    fun cancelRequest() {
        // Before the first requestLinkDownload, requestJob is null, so the !! throws here.
        requestJob!!.cancel()
    }


    fun requestLinkDownload() {
        requestJob = GlobalScope.launch {
            val response =
                SubtitleApi.instance.getHtmlFull(urlRequest)

            // An empty response reports nothing, neither success nor error.
            if (!TextUtils.isEmpty(response)) {

                // The direct link is the href of the page's download button
                val doc: Document? = Jsoup.parse(response)
                if (doc != null) {
                    val a: Node? = doc.getElementById("downloadButton")
                    val link = a?.attr("href")

                    if (!TextUtils.isEmpty(link)) {
                        val direct = "https://subscene.com$link"
                       callback.getDirectSuccess(direct)
                    }else{
                        callback.getDirectError()
                    }
                }else{
                    callback.getDirectError()
                }
            }


        }
    }


}
