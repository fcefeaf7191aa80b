/*
 * Looks up subtitles for one MovieInfo in two stages and reports them through GetSubCallback on
 * the main thread. getSub first queries SubtitleApi by IMDB id, or by title, season and episode,
 * and turns each result that has a download link into a Subtitle. Unless that query returns null,
 * it then starts a searchMovie request keyed by IMDB id when one is set, otherwise by title.
 * getLinkSubSource then turns a search hit into a getMovie list filtered by the language in
 * countryName. Each stage runs in its own GlobalScope coroutine whose Job is kept so
 * cancelRequestGetSub can stop it, and onSubtitlesFound can fire up to twice per lookup, once per
 * stage.
 */
package com.ae.video.bplayer.task

import android.text.TextUtils
import com.ae.video.bplayer.callback.GetSubCallback
import com.ae.video.bplayer.model.MovieInfo
import com.ae.video.bplayer.model.Subtitle
import com.ae.video.bplayer.network.SubtitleApi
import com.ae.video.bplayer.util.AppUtils
import com.google.gson.JsonElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 * Holds the callback only until cancelRequestGetSub clears it; every delivery checks it for null
 * on the main thread, so results arriving after cancellation are dropped.
 */
class GetSubTask(private val movieInfo: MovieInfo, // For Movie,TvShow
                 private var callback: GetSubCallback?) {

    /**
     * Job of whichever searchMovie request was launched last; requestSubSource and
     * requestSubSourceTitle both assign it.
     */
    private var requestNetwork: Job? = null
    /**
     * Job of the getMovie request that lists subtitles for a search hit.
     */
    private var requestLinkSubSource: Job? = null
    /**
     * Job of the first-stage lookup started by getSub.
     */
    private var requestSubDl: Job? = null

    /**
     * Returns the href of the first anchor inside the first element whose text contains nameMatch,
     * or an empty string when items is null, empty or has no match. The matching element must
     * contain an anchor, since selectFirst is forced non-null.
     */
    private fun checkMatchMame(items: Elements?, nameMatch: String): String {
        var link = ""
        if (items != null && items.size > 0) {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val name = item.text()
                if (!TextUtils.isEmpty(name) && name.contains(nameMatch)) {
                    val a: Element = item.selectFirst("a")!!
                    link = a.attr("href")
                    // Relative links that start with a slash are prefixed with the site host to
                    // make them absolute; other links are returned as found.
                    if (!TextUtils.isEmpty(link) && link.startsWith("/")) {
                        link = "https://subscene.com$link"
                    }
                    break
                }
            }
        }
        return link
    }

    /**
     * Builds a Subtitle from name, link and encoding only; callers set from and the other fields
     * afterwards, as getLinkSubSource does.
     */
    private fun createSubTitles(name: String, link: String, encoding: String): Subtitle {
        val s = Subtitle()
        s.url = link
        s.name = name
        s.encoding = encoding
        return s
    }

    /**
     * Builds a Subtitle tagged with source 2 and UTF-8 encoding.
     */
    private fun createSubtitles(href: String, name: String, countryName: String): Subtitle {
        val s = Subtitle()
        s.name = name
        s.url = href
        s.encoding = "UTF-8"
        s.from = 2
        return s
    }

    // SubSource API
    private fun getLinkSubSource(title: String, linkName: String) {
        // countryName is the language every returned subtitle must match, compared ignoring case,
        // so "english" matches "English".
        val tagLang = movieInfo.countryName
        val jsonObject = JSONObject()
        try {
            // For mType 1 the request also names the season, e.g. season 2 is sent as "season-2";
            // other types send only the link name.
            if (movieInfo.mType == 1) {
                jsonObject.put("langs", "[]")
                jsonObject.put("movieName", linkName)
                jsonObject.put("season", "season-" + movieInfo.season)
            } else {
                jsonObject.put("langs", "[]")
                jsonObject.put("movieName", linkName)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body: RequestBody = jsonObject.toString().toRequestBody("application/json".toMediaType())
        // Results and errors are delivered on Main, as in the requests that lead here.
        requestLinkSubSource = GlobalScope.launch {
            try {
                val rsp = SubtitleApi.instance.postJsonBody("https://api.subsource.net/api/getMovie", body)
                if (rsp != null) {
                    val jsonResults = rsp.asJsonObject
                    // A response without a subs array throws here and ends in onNotFound below; a
                    // null response or an empty array reports nothing at all.
                    val jsonArray = jsonResults["subs"].asJsonArray
                    if (jsonArray.size() > 0) {
                        val subtitles = ArrayList<Subtitle>()
                        for (item: JsonElement in jsonArray) {
                            val jo = item.asJsonObject
                            val lang = jo["lang"].asString
                            if (!TextUtils.isEmpty(lang) && lang.equals(tagLang, ignoreCase = true)) {
                                val releaseName = jo["releaseName"].asString
                                // For mType 1 an entry is kept only if AppUtils.isEpisodeRelease
                                // accepts its release name for the current episode.
                                if (movieInfo.mType == 1 && !AppUtils.isEpisodeRelease(releaseName, movieInfo.episode)) {
                                    continue
                                }
                                val subId = jo["subId"].asLong
                                val subLinkName = jo["linkName"].asString
                                // The url field carries the numeric subId as text rather than a
                                // download URL, and linkNameSubSource keeps the entry's link name;
                                // from is 4 for entries from this request, against 1 for the first
                                // stage.
                                val sub = createSubTitles(releaseName, subId.toString(), "UTF-8")
                                sub.from = 4
                                sub.countryName = lang
                                sub.linkNameSubSource = subLinkName
                                subtitles.add(sub)
                            }
                        }
                        // The list is delivered even when the language or episode filter left it
                        // empty.
                        withContext(Dispatchers.Main) {
                            if (callback != null) {
                                callback!!.onSubtitlesFound(subtitles)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback?.onNotFound() }
            }
        }
    }

    /**
     * Searches by IMDB id and lists subtitles for only the first hit, whatever its title.
     */
    private fun requestSubSource() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("query", movieInfo.imdbId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body: RequestBody = jsonObject.toString().toRequestBody("application/json".toMediaType())
        requestNetwork = GlobalScope.launch {
            try {
                val rsp = SubtitleApi.instance.postJsonBody("https://api.subsource.net/api/searchMovie", body)
                val jsonResults = rsp?.asJsonObject
                val issuc = jsonResults?.get("success")?.asBoolean
                // A null response or one without a success flag ends silently with no callback;
                // success false or no hits report onNotFound.
                if (jsonResults == null || issuc == null) return@launch
                if (!issuc) {
                    withContext(Dispatchers.Main) {
                        if (callback != null) callback!!.onNotFound()
                    }
                    return@launch
                }
                val foundList = jsonResults["found"]?.asJsonArray
                if (foundList == null || foundList.size() == 0) {
                    withContext(Dispatchers.Main) { callback?.onNotFound() }
                } else {
                    val o = foundList[0].asJsonObject
                    val title = o["title"].asString
                    val linkName = o["linkName"].asString
                    getLinkSubSource(title, linkName)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback?.onNotFound() }
            }
        }
    }


    /**
     * Searches by the lowercased title, then takes the first hit whose title equals
     * movieInfo.title ignoring case. If hits exist but none matches, the loop ends without any
     * callback.
     */
    private fun requestSubSourceTitle() {
        val jsonObject = JSONObject()
        try {
            val queryName = movieInfo.title.lowercase()
            jsonObject.put("query", queryName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body: RequestBody = jsonObject.toString().toRequestBody("application/json".toMediaType())
        requestNetwork = GlobalScope.launch {
            try {
                val rsp = SubtitleApi.instance.postJsonBody("https://api.subsource.net/api/searchMovie", body)
                val jsonResults = rsp?.asJsonObject
                val issuc = jsonResults?.get("success")?.asBoolean
                if (jsonResults == null || issuc == null) return@launch
                if (!issuc) {
                    withContext(Dispatchers.Main) {
                        if (callback != null) callback!!.onNotFound()
                    }
                    return@launch
                }
                val foundList = jsonResults["found"]?.asJsonArray
                if (foundList == null || foundList.size() == 0) {
                    withContext(Dispatchers.Main) { callback?.onNotFound() }
                } else {
                    for (i in 0 until foundList.size()) {
                        val o = foundList[i].asJsonObject
                        val title = o["title"].asString
                        val linkName = o["linkName"].asString
                        if (title.equals(movieInfo.title, ignoreCase = true)) {
                            getLinkSubSource(title, linkName)
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback?.onNotFound() }
            }
        }
    }

    /**
     * First stage of getSub. Results are parsed off the main thread and delivered on Main, and
     * every path except a null result then starts the second stage from there.
     */
    private fun getOpenSubTitle() {
        requestSubDl = GlobalScope.launch {
            try {
                var results : JsonElement? = null
                // Local items without an IMDB id are looked up by title, and for mType other than
                // 0 also by season and episode; everything else goes by IMDB id.
                if (movieInfo.from == "local" && TextUtils.isEmpty(movieInfo.imdbId)) {
                    results = if (movieInfo.mType == 0) {
                        SubtitleApi.instance.getOpenSubMovieByQuery(movieInfo.title, movieInfo.languageId)
                    } else {
                        SubtitleApi.instance.getOpenSubTvShowByQuery(movieInfo.title, movieInfo.season, movieInfo.episode, movieInfo.languageId)
                    }
                } else {
                    // The id loses its first two characters once it contains "tt", e.g.
                    // "tt0111161" becomes "0111161"; an id without "tt" is sent as an empty
                    // string.
                    val imdb = if (!TextUtils.isEmpty(movieInfo.imdbId) && movieInfo.imdbId.contains("tt")) {
                        movieInfo.imdbId.substring(2, movieInfo.imdbId.length)
                    } else ""
                    results = if (movieInfo.mType == 0) {
                        SubtitleApi.instance.getOpenSubMovieByIMDB(imdb, movieInfo.languageId)
                    } else {
                        SubtitleApi.instance.getOpenSubTvShowByIMDB(imdb, movieInfo.season, movieInfo.episode, movieInfo.languageId)
                    }
                }
                if (results!= null) {
                    val jsonArray = results.asJsonArray
                    if (jsonArray.size() > 0) {
                        val subtitles = ArrayList<Subtitle>()
                        for (item: JsonElement in jsonArray) {
                            val jsonObject = item.asJsonObject
                            var subFileName = ""
                            var subSize = ""
                            var subEncoding = ""
                            var link = ""
                            // A field that is JSON null becomes an empty string; a key missing
                            // altogether throws, and the catch below turns that into the move to
                            // the second stage.
                            if (!jsonObject["SubFileName"].isJsonNull) {
                                subFileName = jsonObject["SubFileName"].asString
                            }
                            if (!jsonObject["SubSize"].isJsonNull) {
                                subSize = jsonObject["SubSize"].asString
                            }
                            if (!jsonObject["SubEncoding"].isJsonNull) {
                                subEncoding = jsonObject["SubEncoding"].asString
                            }
                            if (!jsonObject["ZipDownloadLink"].isJsonNull) {
                                link = jsonObject["ZipDownloadLink"].asString
                            }
                            // Entries without a zip link are dropped; kept ones are tagged with
                            // from = 1.
                            if (!TextUtils.isEmpty(link)) {
                                val s = Subtitle()
                                s.encoding = subEncoding
                                s.url = link
                                s.size = subSize
                                s.name = subFileName
                                s.from = 1
                                subtitles.add(s)
                            }
                        }
                        // The second stage is launched only after the callback has received this
                        // list, so its results come as a separate onSubtitlesFound call.
                        withContext(Dispatchers.Main) {
                            if (callback != null) {
                                callback!!.onSubtitlesFound(subtitles)
                            }
                            // A non-empty imdbId selects the id search; an empty one falls back to
                            // the title search.
                            if (movieInfo.imdbId.length > 0) {
                                requestSubSource()
                            } else {
                                requestSubSourceTitle()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            if (movieInfo.imdbId.length > 0) {
                                requestSubSource()
                            } else {
                                requestSubSourceTitle()
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Any failure in this stage still moves on to the second stage rather than
                // reporting onNotFound.
                withContext(Dispatchers.Main) {
                    if (movieInfo.imdbId.length > 0) {
                        requestSubSource()
                    } else {
                        requestSubSourceTitle()
                    }
                }
            }
        }
    }

    /**
     * Cancels all three jobs and clears the callback, so a coroutine already past its network call
     * finds the callback null and reports nothing. Only the most recent searchMovie job is held in
     * requestNetwork.
     */
    open fun cancelRequestGetSub() {
        requestSubDl?.cancel()
        requestLinkSubSource?.cancel()
        requestNetwork?.cancel()
        callback = null
    }

    /**
     * Entry point: runs getOpenSubTitle, which chains into the searchMovie stage when it finishes.
     */
    fun getSub() {
        getOpenSubTitle()
    }

}
