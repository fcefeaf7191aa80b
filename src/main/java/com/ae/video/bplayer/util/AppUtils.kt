/*
 * Stateless helpers for the player's screens: MediaStore queries that turn video rows into Video
 * models and group them into Folders, delete and rename flows that branch on Android R, the
 * database updates that follow a rename or delete, and text and number formatting for the UI.
 * Nothing is kept between calls; each query re-reads the MediaStore and each database helper is
 * built per call. A rename runs in order: renameVideoUri checks or asks for write access,
 * renameVideoInMedia changes the row and, before R, the file, and updateVideoName carries the new
 * name into playlists and recents.
 */
package com.ae.video.bplayer.util

import android.app.Activity
import android.app.UiModeManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import com.ae.video.bplayer.R
import com.ae.video.bplayer.callback.CallbackDeleteFile
import com.ae.video.bplayer.database.DatabaseHelper
import com.ae.video.bplayer.model.Folder
import com.ae.video.bplayer.model.Language
import com.ae.video.bplayer.model.Video
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import org.mozilla.universalchardet.UniversalDetector

class AppUtils {

    /**
     * Every helper sits in the companion, so callers use AppUtils.name without making an instance.
     */
    companion object {

        /** Whether a release name such as "Show.S01E02.720p" is the given episode. */
        fun isEpisodeRelease(release: String, episode: Int): Boolean =
                Regex("(?i)s\\d{1,2}[ ._-]?e0*$episode(?!\\d)|\\b\\d{1,2}x0*$episode(?!\\d)").containsMatchIn(release)

        // Charset name of the text at url; "UTF-8" when the detector cannot tell.
        fun detectEncoding(url: URL): String =
            url.openStream().use { UniversalDetector.detectCharset(it) } ?: "UTF-8"

        // A zip starts with the local file header magic "PK\3\4".
        fun isZipFile(file: File): Boolean {
            // A file shorter than four bytes reads fewer, or -1 when empty, so it is not taken for
            // a zip; a missing or unreadable file throws instead of returning false.
            val head = ByteArray(4)
            val read = file.inputStream().use { it.read(head) }
            return read == 4 && head.contentEquals(byteArrayOf(0x50, 0x4B, 3, 4))
        }
        fun isTvDevice(context: Context?): Boolean {
            // A null context leaves uiModeManager null, so a null mode is compared with
            // UI_MODE_TYPE_TELEVISION and the answer is false.
            val uiModeManager = context?.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        // Large and extra-large screens count as tablets
        fun isTablet(context: Context): Boolean {
            // The mask keeps only the screen size bits; the size constants rise from small to
            // extra large, so one comparison against LARGE covers both large sizes.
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

        // Subtitle languages: OpenSubtitles sublanguageid, its two-letter id, English name. Index 23
        // (English) is the players' default choice.
        @Suppress("UNUSED_PARAMETER")
        fun getSubtitleLanguages(context: Context): ArrayList<Language> = arrayListOf(
            Language("afr", "af", "Afrikaans"),
            Language("alb", "sq", "Albanian"),
            Language("amh", "am", "Amharic"),
            Language("ara", "ar", "Arabic"),
            Language("arm", "hy", "Armenian"),
            Language("ast", "at", "Asturian"),
            Language("aze", "az", "Azerbaijani"),
            Language("baq", "eu", "Basque"),
            Language("bel", "be", "Belarusian"),
            Language("ben", "bn", "Bengali"),
            Language("bos", "bs", "Bosnian"),
            Language("pob", "pb", "Brazilian Portuguese"),
            Language("bre", "br", "Breton"),
            Language("bul", "bg", "Bulgarian"),
            Language("bur", "my", "Burmese"),
            Language("cat", "ca", "Catalan"),
            Language("chi", "zh", "Chinese (simplified)"),
            Language("zht", "zt", "Chinese (traditional)"),
            Language("zhe", "ze", "Chinese bilingual"),
            Language("hrv", "hr", "Croatian"),
            Language("cze", "cs", "Czech"),
            Language("dan", "da", "Danish"),
            Language("dut", "nl", "Dutch"),
            Language("eng", "en", "English"),
            Language("est", "et", "Estonian"),
            Language("fin", "fi", "Finnish"),
            Language("fre", "fr", "French"),
            Language("ger", "de", "German"),
            Language("ell", "el", "Greek"),
            Language("heb", "he", "Hebrew"),
            Language("hin", "hi", "Hindi"),
            Language("hun", "hu", "Hungarian"),
            Language("ice", "is", "Icelandic"),
            Language("ind", "id", "Indonesian"),
            Language("ita", "it", "Italian"),
            Language("jpn", "ja", "Japanese"),
            Language("kor", "ko", "Korean"),
            Language("lav", "lv", "Latvian"),
            Language("lit", "lt", "Lithuanian"),
            Language("mac", "mk", "Macedonian"),
            Language("may", "ms", "Malay"),
            Language("nor", "no", "Norwegian"),
            Language("per", "fa", "Persian"),
            Language("pol", "pl", "Polish"),
            Language("por", "pt", "Portuguese"),
            Language("rum", "ro", "Romanian"),
            Language("rus", "ru", "Russian"),
            Language("scc", "sr", "Serbian"),
            Language("slo", "sk", "Slovak"),
            Language("slv", "sl", "Slovenian"),
            Language("spa", "es", "Spanish"),
            Language("swe", "sv", "Swedish"),
            Language("tam", "ta", "Tamil"),
            Language("tha", "th", "Thai"),
            Language("tur", "tr", "Turkish"),
            Language("ukr", "uk", "Ukrainian"),
            Language("urd", "ur", "Urdu"),
            Language("vie", "vi", "Vietnamese")
        )

        // Signed time of ms: "+01:05", "-00:10", "+1:02:03" past an hour
        fun formatTime(ms: Int): String {
            // The sign comes from ms itself, so anything under a second keeps its direction: -600
            // ms gives seconds 0 and hours 0, and so "-00:00".
            val sign = if (ms < 0) "-" else "+"
            // ms is widened to Long before abs, because abs of Int.MIN_VALUE stays negative in
            // Int.
            val seconds = abs(ms.toLong()) / 1000
            val hours = seconds / 3600
            // Minutes take % 60 only in the long form, where whole hours are printed separately;
            // in the short form they are already under 60.
            return if (hours > 0) String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, seconds / 60 % 60, seconds % 60)
            else String.format(Locale.US, "%s%02d:%02d", sign, seconds / 60, seconds % 60)
        }

        // Makes the first occurrence of each item's text in textView clickable; a click hands
        // textView to the item's listener.
        fun showTwoItemPopup(
            context: Context,
            textView: TextView,
            first: Pair<String, View.OnClickListener>,
            second: Pair<String, View.OnClickListener>
        ) {
            // The spans go on a copy of the current text, which then replaces it, so both items
            // must already be in the text before this call.
            val text = SpannableString(textView.text)
            for ((part, listener) in listOf(first, second)) {
                val start = text.indexOf(part)
                // An empty part would match at index 0 and make a zero-length span, and an absent
                // one gives -1; both are skipped so the other item still gets its span.
                if (part.isEmpty() || start < 0) continue
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = listener.onClick(textView)

                    override fun updateDrawState(ds: TextPaint) {
                        // super keeps ClickableSpan's default link drawing, such as the underline,
                        // and only the colour becomes swatch_selected.
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(context, R.color.swatch_selected)
                    }
                }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = text
            // Without LinkMovementMethod the TextView does not route touches to ClickableSpans, so
            // the listeners would never run.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

        fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

        // Referer for an http(s) video: the origin of its URL, e.g. "https://host:8080/"
        fun resolveUrl(url: String): String {
            val uri = Uri.parse(url)
            // A string with no scheme or host, such as a plain file path, gives an empty referer.
            val scheme = uri.scheme ?: return ""
            val host = uri.host ?: return ""
            return scheme + "://" + host + (if (uri.port != -1) ":" + uri.port else "") + "/"
        }

        // Picture-in-picture needs the draw-over-other-apps permission, as the player's PiP button asks
        fun isRestricted(context: Context): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)

        // Every video of the MediaStore, newest first. A video with a .srt of the same name beside
        // it gets that file as subPath.
        fun getAllVideos(context: Context): ArrayList<Video> {
            val videos = ArrayList<Video>()
            // The cursor is read by position below, so indices 0 to 7 follow this array's order;
            // reordering it without changing the getters mixes up the fields.
            val projection = arrayOf(
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION
            )
            // A null cursor skips the loop and yields an empty list; use closes the cursor even if
            // a row throws.
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows without a DATA path are skipped, since the name fallback, folder and
                    // subtitle lookup all come from that file.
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
                    // realDuration keeps the milliseconds and time is its text: 3723000 becomes
                    // "1:02:03", 65000 becomes "01:05".
                    val seconds = video.realDuration / 1000
                    video.time = if (seconds >= 3600) {
                        String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                    } else {
                        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
                    }
                    // Only a .srt with exactly the video's base name in the same folder counts,
                    // e.g. movie.mp4 finds movie.srt; the disk is checked once per video.
                    val subtitle = File(file.parent, file.nameWithoutExtension + ".srt")
                    video.subPath = if (subtitle.exists()) subtitle.path else null
                    videos.add(video)
                }
            }
            return videos
        }

        // The folders holding videos (the parents of their paths), each with its videos, by name.
        fun getFolderList(context: Context): ArrayList<Folder> {
            // Keyed by the full parent path, so two folders of the same name in different places
            // stay apart; each folder's videos keep the newest-first order of getAllVideos.
            val folders = LinkedHashMap<String, Folder>()
            for (video in getAllVideos(context)) {
                val parent = video.parentPath ?: continue
                // The first video of a folder creates its Folder, named after the last path
                // segment; later ones are only appended.
                folders.getOrPut(parent) {
                    Folder().apply {
                        pathFolder = parent
                        nameFolder = File(parent).name
                    }
                }.videos.add(video)
            }
            // Sorting on the lowercased name makes the order ignore case; a null name sorts before
            // the rest.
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
            // On R and later nothing is deleted here and callback is not called; the caller acts
            // when launcher reports the user's answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val request = MediaStore.createDeleteRequest(activity.contentResolver, listOf(uri))
                launcher.launch(IntentSenderRequest.Builder(request.intentSender).build())
            } else {
                // The delete runs on the calling thread and callback fires right after it returns.
                activity.contentResolver.delete(uri, null, null)
                callback.deleteFileSuccess()
            }
        }

        // A deleted video (Android has removed its MediaStore row) leaves every playlist.
        fun removeVideoFromMedia(context: Context, video: Video) {
            // Playlist rows are matched by the video's MediaStore id, through a DatabaseHelper
            // made for this call.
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
            // Before R there is no system prompt for this, so true is returned at once; from R on
            // the write grant is checked for this process and uid.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || activity.checkUriPermission(
                    uri, Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
            val request = MediaStore.createWriteRequest(activity.contentResolver, listOf(uri))
            launcher.launch(IntentSenderRequest.Builder(request.intentSender).build())
            // False means the prompt is now on screen, not that the rename failed.
            return false
        }

        // Renames the video's row to newName. From Android R on the MediaStore renames the file with its
        // display name; before R the file is renamed here and the row takes its new path. Null when the
        // file could not be renamed.
        fun renameVideoInMedia(context: Context, uri: Uri, video: Video, newName: String, mimeType: String?): File? {
            // newName is the whole file name, extension included, since nothing is appended; the
            // folder stays the same.
            val newFile = File(video.parentPath, newName)
            val values = ContentValues()
            values.put(MediaStore.Video.Media.DISPLAY_NAME, newName)
            if (mimeType != null) values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            // Before R the file moves on disk first and the row is updated only once that
            // succeeds, so a failed rename leaves the MediaStore as it was.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // A video with no path also returns null, before anything is written.
                if (!File(video.path ?: return null).renameTo(newFile)) return null
                values.put(MediaStore.Video.Media.DATA, newFile.absolutePath)
            }
            context.contentResolver.update(uri, values, null, null)
            // The returned File is the computed location, parentPath joined with newName.
            return newFile
        }

        // The renamed video's recent entry and playlist entries take its new name and path.
        fun updateVideoName(context: Context, video: Video, name: String, newPath: String) {
            val db = DatabaseHelper(context)
            // Playlist rows are renamed by video id; the recent entry is read, changed and written
            // back only when one exists.
            db.updateNameItemPlaylist(name, video.id, newPath)
            db.getRecentFromMoviesID(video.id)?.let { recent ->
                recent.name = name
                recent.path = newPath
                db.addOrUpdateRecent(recent)
            }
        }

        // 1536 gives "1.5 KB"
        fun formatSize(size: Long): String {
            // Below one KB the exact count is shown without decimals, e.g. 512 gives "512 B".
            if (size < 1024) return "$size B"
            val units = arrayOf("KB", "MB", "GB", "TB")
            var value = size / 1024.0
            var unit = 0
            // Divides until under 1024 or at the last unit: 5368709120 bytes is 5242880 KB, then
            // 5120 MB, then "5.0 GB"; anything past TB stays in TB.
            while (value >= 1024 && unit < units.size - 1) {
                value /= 1024
                unit++
            }
            return String.format(Locale.US, "%.1f %s", value, units[unit])
        }

        // date in ms
        fun formatDate(date: Long): String = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(Date(date))

        /**
         * Whitespace-only names count as blank and fail.
         */
        fun isValidName(name: String): Boolean = name.isNotBlank()

        // Not blank, and none of the characters file systems refuse
        fun isValidFileName(name: String): Boolean = isValidName(name) && name.none { it in "\\/:*?\"<>|" }
    }
}
