/*
 * Builds, once each and on first use, the Retrofit service instances for the subtitle services.
 * All of them share one OkHttp client with 30-second connect and read timeouts. An interceptor on
 * that client reads the redirect property on every request, so setting or clearing it takes effect
 * without rebuilding anything. The getters hand out those cached instances, and several return the
 * same one.
 */
package com.ae.video.bplayer.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofit clients of the subtitle services. The system property "bplayer.subtitle.server" (for
 * example http://127.0.0.1:8089) sends every request, absolute URLs included, to that server.
 */
class ApiRequest {

    companion object {
        /**
         * One instance for the process, created on first access. The default lazy mode is
         * synchronized, so concurrent first callers get the same object.
         */
        val instance: ApiRequest by lazy { ApiRequest() }
        private const val OPEN_SUB_URL = "https://rest.opensubtitles.org/"
        private const val OPEN_SUB_NEW_URL = "https://api.opensubtitles.com/"
        // The upload host is not named anywhere in the app: uploads reach a server only through the setting.
        private const val UPLOAD_URL = "https://upload.invalid/"
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val server = System.getProperty("bplayer.subtitle.server")
                    // With the property unset or empty, the request goes out unchanged.
                    if (server.isNullOrEmpty()) return@addInterceptor chain.proceed(chain.request())
                    // toHttpUrl throws IllegalArgumentException for a value that is not an http or
                    // https URL, and the request then fails with it.
                    val target = server.toHttpUrl()
                    // Only scheme, host and port are swapped; path, query and fragment stay. A
                    // login call to the OpenSubtitles API host therefore keeps its /api/v1/login
                    // path and moves to the property's host and port.
                    val url = chain.request().url.newBuilder()
                            .scheme(target.scheme).host(target.host).port(target.port).build()
                    chain.proceed(chain.request().newBuilder().url(url).build())
                }
                .build()
    }

    /**
     * Converters are registered in the order given, and Retrofit uses the first one that accepts a
     * type.
     */
    private fun create(baseUrl: String, vararg factories: retrofit2.Converter.Factory,
                       callAdapter: retrofit2.CallAdapter.Factory? = null): ApiService {
        val builder = Retrofit.Builder().baseUrl(baseUrl).client(client)
        factories.forEach { builder.addConverterFactory(it) }
        callAdapter?.let { builder.addCallAdapterFactory(it) }
        return builder.build().create(ApiService::class.java)
    }

    // Built once each: Retrofit reads a service method's annotations once per instance.
    private val openSub by lazy { create(OPEN_SUB_URL, GsonConverterFactory.create()) }
    private val openSubNew by lazy { create(OPEN_SUB_NEW_URL, GsonConverterFactory.create()) }
    /**
     * Scalars comes first, so String bodies and results are handled as raw text; Gson takes every
     * other type.
     */
    private val strings by lazy { create(OPEN_SUB_URL, ScalarsConverterFactory.create(), GsonConverterFactory.create()) }
    private val upload by lazy { create(UPLOAD_URL, GsonConverterFactory.create()) }
    private val coroutine by lazy {
        // Only this instance has a call adapter that can return Deferred, as getDataDeferred
        // needs.
        create(OPEN_SUB_URL, GsonConverterFactory.create(), callAdapter = CoroutineCallAdapterFactory())
    }

    fun getRequestOpenSub(): ApiService = openSub

    fun getRequestOpenSubNew(): ApiService = openSubNew

    fun getRequest(): ApiService = strings

    // Absolute-URL JSON posts and the plain JSON gets need no other client than the REST one
    fun getRequestJson(): ApiService = openSub

    fun getRequestUpload(): ApiService = upload

    /**
     * Shares the REST instance; no RxJava call adapter is registered on it.
     */
    fun getRequestRxJava(): ApiService = openSub

    fun getRequestCoroutine(): ApiService = coroutine
}
