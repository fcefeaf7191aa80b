package com.ae.video.bplayer.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.ae.video.bplayer.callback.CallbackDeleteFile
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.Folder
import com.ae.video.bplayer.model.Video
import org.mozilla.universalchardet.UniversalDetector
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppUtils {

    companion object {

        /** Whether a release name such as "Show.S01E02.720p" is the given episode. */
        fun isEpisodeRelease(release: String, episode: Int): Boolean =
                Regex("(?i)s\\d{1,2}[ ._-]?e0*$episode(?!\\d)|\\b\\d{1,2}x0*$episode(?!\\d)").containsMatchIn(release)

        // Charset name of the text at url; "UTF-8" when the detector cannot tell.
        fun detectEncoding(url: URL): String =
            url.openStream().use { UniversalDetector.detectCharset(it) } ?: "UTF-8"

        // A zip starts with the local file header magic "PK\3\4".
        fun isZipFile(file: File): Boolean {
            val head = ByteArray(4)
            val read = file.inputStream().use { it.read(head) }
            return read == 4 && head.contentEquals(byteArrayOf(0x50, 0x4B, 3, 4))
        }

        // Every video of the MediaStore, newest first. A video with a .srt of the same name beside
        // it gets that file as subPath.
        fun getAllVideos(context: Context): ArrayList<Video> {
            val videos = ArrayList<Video>()
            val projection = arrayOf(
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION
            )
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val file = File(cursor.getString(2) ?: continue)
                    val video = Video()
                    video.id = cursor.getLong(0).toString()
                    video.name = cursor.getString(1) ?: file.name
                    video.path = file.path
                    video.parentPath = file.parent
                    video.size = cursor.getLong(3).toString()
                    // DATE_ADDED is in seconds
                    video.date = (cursor.getLong(4) * 1000).toString()
                    video.format = cursor.getString(5)
                    video.resolution = cursor.getString(6)
                    video.realDuration = cursor.getLong(7)
                    val seconds = video.realDuration / 1000
                    video.time = if (seconds >= 3600) {
                        String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                    } else {
                        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
                    }
                    val subtitle = File(file.parent, file.nameWithoutExtension + ".srt")
                    video.subPath = if (subtitle.exists()) subtitle.path else null
                    videos.add(video)
                }
            }
            return videos
        }

        // The folders holding videos (the parents of their paths), each with its videos, by name.
        fun getFolderList(context: Context): ArrayList<Folder> {
            val folders = LinkedHashMap<String, Folder>()
            for (video in getAllVideos(context)) {
                val parent = video.parentPath ?: continue
                folders.getOrPut(parent) {
                    Folder().apply {
                        pathFolder = parent
                        nameFolder = File(parent).name
                    }
                }.videos.add(video)
            }
            return ArrayList(folders.values.sortedBy { it.nameFolder?.lowercase() })
        }

        // From Android R on the user confirms the delete in the system's request, whose result comes
        // back through launcher; earlier versions delete the row (and with it the file) at once.
        fun deleteFile(
            uri: Uri,
            activity: Activity,
            launcher: ActivityResultLauncher<IntentSenderRequest>,
            callback: CallbackDeleteFile
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val request = MediaStore.createDeleteRequest(activity.contentResolver, listOf(uri))
                launcher.launch(IntentSenderRequest.Builder(request.intentSender).build())
            } else {
                activity.contentResolver.delete(uri, null, null)
                callback.deleteFileSuccess()
            }
        }

        // A deleted video (Android has removed its MediaStore row) leaves every playlist.
        fun removeVideoFromMedia(context: Context, video: Video) {
            DatabaseHelper(context).deletePlaylistItemByVideoId(video.id)
        }

        // Whether the app may rename the video at uri now. From Android R on, without a write grant
        // the user is asked first (the system's write request goes out through launcher) and false is
        // returned; the caller renames once the launcher reports RESULT_OK.
        fun renameVideoUri(
            activity: Activity,
            uri: Uri,
            position: Int,
            newName: String,
            launcher: ActivityResultLauncher<IntentSenderRequest>
        ): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || activity.checkUriPermission(
                    uri, Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
            val request = MediaStore.createWriteRequest(activity.contentResolver, listOf(uri))
            launcher.launch(IntentSenderRequest.Builder(request.intentSender).build())
            return false
        }

        // The renamed video's recent entry and playlist entries take its new name and path.
        fun updateVideoName(context: Context, video: Video, name: String, newPath: String) {
            val db = DatabaseHelper(context)
            db.updateNameItemPlaylist(name, video.id, newPath)
            db.getRecentFromMoviesID(video.id)?.let { recent ->
                recent.name = name
                recent.path = newPath
                db.addOrUpdateRecent(recent)
            }
        }

        // 1536 gives "1.5 KB"
        fun formatSize(size: Long): String {
            if (size < 1024) return "$size B"
            val units = arrayOf("KB", "MB", "GB", "TB")
            var value = size / 1024.0
            var unit = 0
            while (value >= 1024 && unit < units.size - 1) {
                value /= 1024
                unit++
            }
            return String.format(Locale.US, "%.1f %s", value, units[unit])
        }

        // date in ms
        fun formatDate(date: Long): String = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(Date(date))

        fun isValidName(name: String): Boolean = name.isNotBlank()

        // Not blank, and none of the characters file systems refuse
        fun isValidFileName(name: String): Boolean = isValidName(name) && name.none { it in "\\/:*?\"<>|" }
    }
}
