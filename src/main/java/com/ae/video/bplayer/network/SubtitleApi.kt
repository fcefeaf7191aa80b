/*
 * Gathers the app's subtitle and web requests behind one shared object, reached through
 * SubtitleApi.instance. Each method takes a client from ApiRequest.instance, forwards its
 * arguments to one call on it and returns that call's result as it comes, so the caller handles
 * status codes and errors. Every method except getLiteModelist is suspend and must run in a
 * coroutine. The getRequestOpenSub calls get each argument as a "key-value" text segment, while
 * the getRequestOpenSubNew calls take maps, request bodies and header maps as given.
 */
package com.ae.video.bplayer.network

import com.google.gson.JsonElement
import java.util.HashMap
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class SubtitleApi {

    companion object {
        /**
         * The holder object is created on first access, and lazy's default mode makes that
         * creation synchronized across threads.
         */
        val instance: SubtitleApi by lazy { Holder.INSTANCE }
    }

    /**
     * INSTANCE is built when Holder is first read, which only the lazy in the companion does, so
     * instance always gives the same object.
     */
    private object Holder {
        val INSTANCE = SubtitleApi()
    }


    /**
     * Id 123 and language "eng" become "imdbid-123" and "sublanguageid-eng"; if getRequestOpenSub
     * gives null, the !! throws NullPointerException to the caller, as the other !! calls below
     * also do.
     */
    suspend fun getOpenSubMovieByIMDB(imdbId: String = "", language: String) =
            ApiRequest.instance.getRequestOpenSub()!!.getMovieSubtitles("imdbid-$imdbId", "sublanguageid-$language", "YOUR_APP_USER_AGENT")

    /**
     * Unlike its sibling calls, this uses a safe call, so a missing client yields null instead of
     * throwing.
     */
    suspend fun getOpenSubMovieByIMDBNew(field: Map<String, String>, header: Map<String, String>) =
            ApiRequest.instance.getRequestOpenSubNew()?.searchSubtitles(field, header)

    /**
     * Works like getOpenSubMovieByIMDB but searches by title, so name "Heat" is sent to
     * searchMovieSubtitles as "query-Heat".
     */
    suspend fun getOpenSubMovieByQuery(name: String = "", language: String) =
            ApiRequest.instance.getRequestOpenSub()!!.searchMovieSubtitles("query-$name", "sublanguageid-$language", "YOUR_APP_USER_AGENT")

    /**
     * Each argument is sent as a "key-value" segment; season 2, episode 5 and language "eng" give
     * "season-2", "episode-5" and "sublanguageid-eng".
     */
    suspend fun getOpenSubTvShowByIMDB(
            imdbId: String = "",
            season: Int,
            episode: Int,
            language: String
    ) = ApiRequest.instance.getRequestOpenSub()!!.getTvShowSubtitles(
            "episode-$episode", "season-$season", "imdbid-$imdbId", language = "sublanguageid-$language",
            userAgent = "YOUR_APP_USER_AGENT")

    /**
     * Builds the same segments as getOpenSubTvShowByIMDB with "query-" in place of the id: "Lost",
     * season 1 and episode 3 give "query-Lost", "season-1" and "episode-3". Only the first two are
     * passed by position.
     */
    suspend fun getOpenSubTvShowByQuery(
            name: String = "",
            mSeason: Int,
            mEpisode: Int,
            language: String
    ) = ApiRequest.instance.getRequestOpenSub()!!.searchTvShowSubtitles(
            "episode-$mEpisode", "query-$name", season = "season-$mSeason", language = "sublanguageid-$language",
            userAgent = "YOUR_APP_USER_AGENT"
    )

    /**
     * The full Retrofit Response comes back, so the caller must check the status code before it
     * reads the body.
     */
    suspend fun getJsonResponse(url: String): Response<JsonElement?> {
        return ApiRequest.instance.getRequestRxJava().getJsonResponse(url)
    }

    /**
     * The returned Call is not run yet; the caller must execute or enqueue it.
     */
    suspend fun getDataFromUrl(url: String): Call<JsonElement> {
        return ApiRequest.instance.getRequestRxJava().getDataResult(url)
    }

    suspend fun getHtmlFull(urlRequest: String): String {
        return ApiRequest.instance.getRequest()!!.getHtml(
                urlRequest
        )
    }

    /**
     * login, logout and downloadSubtitle pass the caller's header map through unchanged and return
     * the raw Response for the caller to read.
     */
    suspend fun requestLogin(field: RequestBody, header: Map<String, String>): Response<ResponseBody> {
        return ApiRequest.instance.getRequestOpenSubNew()!!.login(field, header)
    }

    suspend fun requestLogout(header: Map<String, String>): Response<ResponseBody> {
        return ApiRequest.instance.getRequestOpenSubNew()!!.logout(header)
    }

    suspend fun getLinkDownloadOpenSub(field: RequestBody, header: Map<String, String>): Response<ResponseBody> {
        return ApiRequest.instance.getRequestOpenSubNew()!!.downloadSubtitle(field, header)
    }

    /**
     * The form has two fields: "query" with the search text, and "l". The reply comes back as a
     * String from postHtmlForm.
     */
    suspend fun getRequestSearchSubscene(urlRequest: String, query: String): String {
        val mapQuery = HashMap<String, String>()
        mapQuery["query"] = query
        mapQuery["l"] = ""
        return ApiRequest.instance.getRequest()!!.postHtmlForm(
                url = urlRequest,
                fields = mapQuery
        )
    }

    /**
     * Because of the safe call, a missing client and a null result from postWithBody both reach
     * the caller as null.
     */
    suspend fun postJsonBody(url: String, body: RequestBody): JsonElement? {
        return ApiRequest.instance.getRequestJson()?.postWithBody(url, body)
    }

    suspend fun uploadSubtitles(
            partner_code: RequestBody,
            requestTime: RequestBody,
            fileName: RequestBody,
            hash: RequestBody,
            file: MultipartBody.Part
    ): JsonElement {
        // Null from either the upload client or its result throws NullPointerException here
        // instead of reaching the caller.
        return ApiRequest.instance.getRequestUpload()?.uploadFile(
                partner_code, requestTime, fileName, hash, file
        )!!
    }

    /**
     * This is not suspend; the Deferred returns at once and the caller must await it to get the
     * result or the error.
     */
    fun getLiteModelist(url: String): Deferred<JsonElement> {
        return ApiRequest.instance.getRequestCoroutine().getDataDeferred(
                url
        )
    }


}
