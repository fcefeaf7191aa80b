package com.ae.video.bplayer.util

import org.mozilla.universalchardet.UniversalDetector
import java.io.File
import java.net.URL
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ae.video.bplayer.R
import com.ae.video.bplayer.model.Language
import java.util.Locale
import kotlin.math.abs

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
        fun isTvDevice(context: Context?): Boolean {
            val uiModeManager = context?.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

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
            val sign = if (ms < 0) "-" else "+"
            val seconds = abs(ms.toLong()) / 1000
            val hours = seconds / 3600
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
            val text = SpannableString(textView.text)
            for ((part, listener) in listOf(first, second)) {
                val start = text.indexOf(part)
                if (part.isEmpty() || start < 0) continue
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = listener.onClick(textView)

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(context, R.color.swatch_selected)
                    }
                }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = text
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

        fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

        // Referer for an http(s) video: the origin of its URL, e.g. "https://host:8080/"
        fun resolveUrl(url: String): String {
            val uri = Uri.parse(url)
            val scheme = uri.scheme ?: return ""
            val host = uri.host ?: return ""
            return scheme + "://" + host + (if (uri.port != -1) ":" + uri.port else "") + "/"
        }

        // Picture-in-picture needs the draw-over-other-apps permission, as the player's PiP button asks
        fun isRestricted(context: Context): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)
    }
}
