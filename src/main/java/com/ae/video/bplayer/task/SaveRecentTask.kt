/*
 * Saves one RecentLocal through DatabaseHelper on an IO coroutine, then broadcasts a
 * "reload_recent" intent from the main thread so listeners can refresh; saveRecent starts that job
 * and cancelJob cancels it.
 */
package com.ae.video.bplayer.task

import android.content.Context
import android.content.Intent
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.RecentLocal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A task to save video's recent information
 */
class SaveRecentTask(var recent: RecentLocal?, var context: Context) {
    var db: DatabaseHelper? = DatabaseHelper(context)
    private var saveTask: Job? = null

    fun cancelJob() {
        saveTask?.cancel()
    }

    /**
     * Save video's recent information. Launch a coroutine to avoid blocking UI
     */
    fun saveRecent() {
        saveTask = CoroutineScope(Dispatchers.IO).launch{
            // A null recent skips both the write and the broadcast.
            if (recent != null) {
                db?.addOrUpdateRecent(recent)
                // The helper is closed right after the write.
                db?.close()

                // The broadcast is sent only after the write has returned.
                withContext(Dispatchers.Main) {
                    val intent = Intent()
                    intent.action = "reload_recent"
                    context.sendBroadcast(intent)
                }
            }
        }
    }
}
