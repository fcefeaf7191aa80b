package com.ae.video.bplayer.network;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Deferred;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Parameters typed Continuation make Retrofit treat these methods as Kotlin suspend functions; the
 * Object result is the value or the coroutine suspension marker.
 */
public interface ApiService {

    /**
     * The leading slash resolves the path against the base URL's host, dropping any path in the
     * base URL.
     */
    @POST("/api/v1/login")
    @Nullable
    public abstract Object requestLogin(@Body @NotNull RequestBody requestBody,
            @HeaderMap @NotNull Map<String, String> headers,
            @NotNull Continuation<? super Response<ResponseBody>> continuation);

    @GET
    @Nullable
    public abstract Object getHtml(@Url @NotNull String urlRequest,
            @NotNull Continuation<? super String> continuation);

    @FormUrlEncoded
    @POST
    @Nullable
    public abstract Object getHtmlPost(@Url @NotNull String urlRequest,
            @FieldMap @NotNull HashMap<String, String> fields,
            @NotNull Continuation<? super String> continuation);

    @FormUrlEncoded
    @POST
    @Nullable
    public abstract Object getHtmlPostWithHeader(@Url @NotNull String urlRequest,
            @FieldMap @NotNull Map<String, String> fields,
            @HeaderMap @NotNull Map<String, String> headers,
            @NotNull Continuation<? super String> continuation);

    @POST
    @Nullable
    public abstract Object postWithBody(@Url @NotNull String url, @Body @NotNull RequestBody body,
            @NotNull Continuation<? super JsonElement> continuation);

    @GET("/api/v1/subtitles")
    @Nullable
    public abstract Object searchSubtitleNewOpenSub(@QueryMap @NotNull Map<String, String> queries,
            @HeaderMap @NotNull Map<String, String> headers,
            @NotNull Continuation<? super JsonElement> continuation);

    @Multipart
    @POST("/file/upload")
    @Nullable
    public abstract Object uploadFile(@Part("partner_code") @Nullable RequestBody code,
            @Part("request_time") @Nullable RequestBody time,
            @Part("filename") @Nullable RequestBody filename,
            @Part("hash") @Nullable RequestBody hash,
            @Part @Nullable MultipartBody.Part part,
            @NotNull Continuation<? super JsonElement> continuation);

    /**
     * Not a suspend method: returning Deferred needs a call adapter that produces it.
     */
    @GET
    @NotNull
    public abstract Deferred<JsonElement> getDataList(@Url @Nullable String url);

    @GET
    @Nullable
    public abstract Object getDataahuhu(@Url @Nullable String url,
            @NotNull Continuation<? super Response<JsonElement>> continuation);

    @GET
    @Nullable
    public abstract Object getCurrentWeatherData(@Url @Nullable String url,
            @NotNull Continuation<? super Call<JsonElement>> continuation);

    @POST("/api/v1/download")
    @Nullable
    public abstract Object getLinkDownloadOpenSubTitle(@Body @NotNull RequestBody requestBody,
            @HeaderMap @NotNull Map<String, String> header,
            @NotNull Continuation<? super Response<ResponseBody>> continuation);

    @DELETE("/api/v1/logout")
    @Nullable
    public abstract Object requestLogout(@HeaderMap @NotNull Map<String, String> headers,
            @NotNull Continuation<? super Response<ResponseBody>> continuation);

    @GET("/search/{imdbid}/{language}")
    @Nullable
    public abstract Object getOpenSubMovies(@Path("imdbid") @Nullable String imdb,
            @Path("language") @Nullable String language,
            @Header("user-agent") @Nullable String token,
            @NotNull Continuation<? super JsonElement> continuation);

    @GET("/search/{query}/{language}")
    @Nullable
    public abstract Object searchByQueryMovie(@Path("query") @Nullable String query,
            @Path("language") @Nullable String language,
            @Header("user-agent") @Nullable String token,
            @NotNull Continuation<? super JsonElement> continuation);

    /**
     * Path values bind by name, not parameter order, so season and imdbid land in the template's
     * positions although declared in another order.
     */
    @GET("/search/{episode}/{imdbid}/{season}/{language}")
    @Nullable
    public abstract Object getOpenSubTvShows(@Path("episode") @Nullable String episode,
            @Path("season") @Nullable String season,
            @Path("imdbid") @Nullable String imdbId,
            @Path("language") @Nullable String language,
            @Header("user-agent") @Nullable String userAgent,
            @NotNull Continuation<? super JsonElement> continuation);

    @GET("/search/{episode}/{query}/{season}/{language}")
    @Nullable
    public abstract Object searchByQueryTvShow(@Path("episode") @Nullable String episode,
            @Path("query") @Nullable String query,
            @Path("season") @Nullable String season,
            @Path("language") @Nullable String languge,
            @Header("user-agent") @Nullable String userAgent,
            @NotNull Continuation<? super JsonElement> continuation);
}
