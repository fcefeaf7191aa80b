package com.ae.video.bplayer.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

class AppUtils {

    companion object {
        fun isTvDevice(context: Context?): Boolean {
            val uiModeManager = context?.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        fun isTv(context: Context?): Boolean = isTvDevice(context)

        // Large and extra-large screens count as tablets
        fun isTablet(context: Context): Boolean {
            val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        // Headers of every OpenSubtitles v1 request; callers copy the map before adding Authorization
        fun getDefaultHeaders(): Map<String, String> = mapOf(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "Api-Key" to "YOUR_API_KEY",
            "User-Agent" to "YOUR_APP_USER_AGENT"
        )

        fun getHeaders(): Map<String, String> = getDefaultHeaders()
    }
}
