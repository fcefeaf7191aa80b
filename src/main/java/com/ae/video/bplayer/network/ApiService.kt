/*
 * Declares every HTTP call the subtitle code makes, for Retrofit to implement. Methods with a
 * fixed path resolve against the base URL of the instance they are called on; methods taking @Url
 * go wherever the caller points. The instance also decides the converters: String results need the
 * scalars converter, and JsonElement needs Gson. Suspending methods throw on network failure or a
 * non-2xx status, except those returning Response, which hand the status back.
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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    /**
     * The leading slash resolves the path against the base URL's host, dropping any path in the
     * base URL.
     */
    @POST("/api/v1/login")
    suspend fun login(@Body requestBody: RequestBody,
            @HeaderMap headers: Map<String, String>): Response<ResponseBody>

    /**
     * Fetches a page as raw text. A relative url resolves against the base URL, and an absolute
     * one replaces it.
     */
    @GET
    suspend fun getHtml(@Url urlRequest: String): String

    @FormUrlEncoded
    @POST
    suspend fun postHtmlForm(@Url url: String,
            @FieldMap fields: HashMap<String, String>): String

    /**
     * Same form post as postHtmlForm, plus extra headers taken from the map for this call only.
     */
    @FormUrlEncoded
    @POST
    suspend fun getHtmlPostWithHeader(@Url urlRequest: String,
            @FieldMap fields: Map<String, String>,
            @HeaderMap headers: Map<String, String>): String

    /**
     * Nullable so that an empty 204 or 205 response returns null instead of throwing.
     */
    @POST
    suspend fun postWithBody(@Url url: String, @Body body: RequestBody): JsonElement?

    @GET("/api/v1/subtitles")
    suspend fun searchSubtitles(@QueryMap queries: Map<String, String>,
            @HeaderMap headers: Map<String, String>): JsonElement?

    @Multipart
    @POST("/file/upload")
    suspend fun uploadFile(@Part("partner_code") code: RequestBody?,
            @Part("request_time") time: RequestBody?,
            @Part("filename") filename: RequestBody?,
            @Part("hash") hash: RequestBody?,
            @Part part: MultipartBody.Part?): JsonElement?

    /**
     * Not a suspend method: returning Deferred needs a call adapter that produces it.
     */
    @GET
    fun getDataDeferred(@Url url: String?): Deferred<JsonElement>

    /**
     * A non-2xx status comes back inside the Response, with errorBody set, rather than being
     * raised as an exception.
     */
    @GET
    suspend fun getJsonResponse(@Url url: String?): Response<JsonElement?>

    @GET
    suspend fun getDataResult(@Url url: String?): Call<JsonElement>

    /**
     * The leading slash keeps the path clear of any base URL path. The caller checks the status
     * carried in the Response.
     */
    @POST("/api/v1/download")
    suspend fun downloadSubtitle(@Body requestBody: RequestBody,
            @HeaderMap header: Map<String, String>): Response<ResponseBody>

    /**
     * Sends only headers; a failing status is returned in the Response rather than thrown.
     */
    @DELETE("/api/v1/logout")
    suspend fun logout(@HeaderMap headers: Map<String, String>): Response<ResponseBody>

    /**
     * Path values are URL-encoded, so a slash inside a value arrives as %2F instead of adding a
     * segment. A null user-agent is left out of the request rather than sent.
     */
    @GET("/search/{imdbid}/{language}")
    suspend fun getMovieSubtitles(@Path("imdbid") imdb: String?,
            @Path("language") language: String?,
            @Header("user-agent") userAgent: String?): JsonElement?

    @GET("/search/{query}/{language}")
    suspend fun searchMovieSubtitles(@Path("query") query: String?,
            @Path("language") language: String?,
            @Header("user-agent") userAgent: String?): JsonElement?

    /**
     * Path values bind by name, not parameter order, so season and imdbid land in the template's
     * positions although declared in another order.
     */
    @GET("/search/{episode}/{imdbid}/{season}/{language}")
    suspend fun getTvShowSubtitles(@Path("episode") episode: String?,
            @Path("season") season: String?,
            @Path("imdbid") imdbId: String?,
            @Path("language") language: String?,
            @Header("user-agent") userAgent: String?): JsonElement?

    @GET("/search/{episode}/{query}/{season}/{language}")
    suspend fun searchTvShowSubtitles(@Path("episode") episode: String?,
            @Path("query") query: String?,
            @Path("season") season: String?,
            @Path("language") language: String?,
            @Header("user-agent") userAgent: String?): JsonElement?
}
