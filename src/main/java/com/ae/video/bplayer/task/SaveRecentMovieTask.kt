/*
 * Copies the current player state into a recent-movie record, writes it through a content
 * provider, then notifies a companion app. saveRecent starts the work on an IO coroutine.
 * saveRecentMate then inserts or updates the single tagged row. sendBroadCastSaveRecent picks the
 * broadcast target from source. The launched Job is kept so that cancelJob can stop it.
 */
package com.ae.video.bplayer.task

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.DataPlayer
import com.ae.video.bplayer.model.RecentMovie
import com.ae.video.bplayer.recent_movie_provider.RecentPlayerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * source selects which receiver is notified. dataPlayer may be null, and in that case saveRecent
 * launches a coroutine that does nothing.
 */
class SaveRecentMovieTask(
    var source: String,
    var dataPlayer: DataPlayer?,
    var context: Context
) {

    var db: DatabaseHelper? = null
    /**
     * Holds the Job from the latest saveRecent call. Each call replaces it, so cancelJob only
     * reaches the most recent launch.
     */
    private var saveTask: Job? = null

    init {
        db = DatabaseHelper(context)
    }

    // Keeps a single recent row (tagged with default_data "1112"): updates it if present, inserts it otherwise.
    private suspend fun saveRecentMate(movieInfo: RecentMovie) {
        val selectionArgs = arrayOf("1112")
        // The cursor is used only to check whether the tagged row already exists. A null cursor is
        // treated like an empty one and leads to an insert.
        val query = context.contentResolver?.query(
            RecentPlayerProvider.CONTENT_URI,
            null,
            "default_data=?",
            selectionArgs,
            null
        )
        val contentValues = ContentValues().apply {
            put("movieID", movieInfo.mMovieId)
            put("name", movieInfo.name)
            put("year", movieInfo.year)
            put("cover", movieInfo.cover)
            put("currentDuration", movieInfo.currentDuration)
            put("thumbnail", movieInfo.thumbnail)
            put("type", movieInfo.type)
            put("default_data", "1112")
            // Episode and season columns are written only when type is 1, and episode_id is also
            // skipped when empty. For any other type these keys are absent from the values.
            if (movieInfo.type == 1) {
                if (!TextUtils.isEmpty(movieInfo.episode_id)) {
                    put("episode_id", movieInfo.episode_id)
                }
                put("currentEpisode", movieInfo.currentEpisode)
                put("count_episode", movieInfo.count_episode)
                put("currentSeason", movieInfo.currentSeason)
                put("count_season", movieInfo.count_season)
            }
            put("countDuration", movieInfo.countDuration)
        }

        // The cursor is closed before the write in both branches, so it is not left open while the
        // insert or update runs.
        if (query == null || query.count <= 0) {
            query?.close()
            val uri =
                context.contentResolver.insert(RecentPlayerProvider.CONTENT_URI, contentValues)
            // A broadcast goes out only when the write reports success: a non-null URI here, or an
            // update count above zero in the other branch.
            if (uri != null) {
                sendBroadCastSaveRecent()
            }
        } else {
            query.close()
            val update = context.contentResolver.update(
                RecentPlayerProvider.CONTENT_URI,
                contentValues,
                "default_data=?",
                selectionArgs
            )
            if (update > 0) {
                sendBroadCastSaveRecent()
            }
        }
    }

    // Tells the app matching the source that its recent list changed.
    private suspend fun sendBroadCastSaveRecent() {
        // Broadcasts are sent from the main dispatcher. Each known source value maps to one
        // explicit component and action, and two pairs of targets share an action string. Any
        // other source value sends nothing.
        withContext(Dispatchers.Main) {
            if (source == "new_filmplus_content") {
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        "com.guideplus.co",
                        "com.guideplus.co.receiver.ReceiverUpdateRecent"
                    )
                )
                intent.action = "filmplus.refresh.recent.vzplayer_recent_provider"
                context.sendBroadcast(intent)
            } else if (source == "new_nova_content") {
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        "com.bionic.gemini",
                        "com.bionic.gemini.receiver.ReceiverUpdateRecent"
                    )
                )
                intent.action = "novatv.refresh.recent.bplayer_recent_provider"
                context.sendBroadcast(intent)
            } else if (source == "new_nova_content_polygon") {
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        "com.polygon.videoplayer",
                        "com.polygon.videoplayer.receiver.ReceiverUpdateRecent"
                    )
                )
                intent.action = "novatv.refresh.recent.bplayer_recent_provider"
                context.sendBroadcast(intent)
            } else if (source == "super_bee_content") {
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        "com.busydev.audiocutter",
                        "com.busydev.audiocutter.receiver.ReceiverUpdateRecent"
                    )
                )
                intent.action = "BeeTV.refresh.recent.bplayer"
                context.sendBroadcast(intent)
            } else if (source == "super_bee_forecast_content") {
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        "com.bweather.forecast",
                        "com.bweather.forecast.receiver.ReceiverUpdateRecent"
                    )
                )
                intent.action = "BeeTV.refresh.recent.bplayer"
                context.sendBroadcast(intent)
            }
        }
    }

    fun saveRecent() {
        // The scope is created fresh and is not tied to any lifecycle, so the work continues after
        // the caller is gone unless cancelJob is called.
        saveTask = CoroutineScope(Dispatchers.IO).launch {
            dataPlayer?.let { data ->
                val recentMovie = RecentMovie()
                // The id fields are converted with toString, so the record stores them as strings
                // whatever their type in DataPlayer.
                recentMovie.mMovieId = data.mMovieId.toString()
                recentMovie.name = data.name
                recentMovie.year = data.year
                recentMovie.episode_id = data.episode_id.toString()
                recentMovie.currentEpisode = data.currentEpisode
                recentMovie.count_episode = data.count_episode
                recentMovie.currentSeason = data.currentSeason
                recentMovie.count_season = data.count_season
                recentMovie.type = data.type
                recentMovie.currentDuration = data.currentDuration
                recentMovie.cover = data.cover
                recentMovie.thumbnail = data.thumbnail
                recentMovie.countDuration = data.countDuration
                saveRecentMate(recentMovie)
            }
        }
    }

    fun cancelJob() {
        // Cancellation is cooperative. A resolver call already running is not interrupted, but
        // withContext checks for cancellation when switching to the main dispatcher, so a
        // cancelled job can still skip the broadcast.
        saveTask?.cancel()
    }
}
