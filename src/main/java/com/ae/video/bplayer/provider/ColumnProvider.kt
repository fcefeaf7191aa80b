/*
 * Keeps the content URIs of five partner sources as constants. Kotlin builds the object once, on
 * first access, so every caller shares the same parsed Uri values. Each constant has its own
 * authority and path, and the _NEW and _FORECAST variants use providers separate from those of
 * NOVATV and BEE.
 */
package com.ae.video.bplayer.provider

import android.net.Uri

/**
 * Providers of the partner apps that start the player with a source name; each serves the title
 * to play (movieID, urlPlay, name, year, cover, type, imdbId, episode and season columns, cookie,
 * subUrl, subEncoding, indexLanguage, durations). Authority: the partner's package + ".provider";
 * path: the source name.
 */
object ColumnProvider {
    val CONTENT_URI_FILMPLUS: Uri = Uri.parse("content://com.guideplus.co.provider/new_filmplus_content")
    val CONTENT_URI_NOVATV: Uri = Uri.parse("content://com.bionic.gemini.provider/new_nova_content")
    val CONTENT_URI_NOVATV_NEW: Uri = Uri.parse("content://com.polygon.videoplayer.provider/new_nova_content_polygon")
    val CONTENT_URI_BEE: Uri = Uri.parse("content://com.busydev.audiocutter.provider/super_bee_content")
    val CONTENT_URI_BEE_FORECAST: Uri = Uri.parse("content://com.bweather.forecast.provider/super_bee_forecast_content")
}
