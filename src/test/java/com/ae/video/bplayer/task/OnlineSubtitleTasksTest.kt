/*
 * Runs the online subtitle tasks against a local SubtitleServer that serves stubs/server/catalogue
 * and publishes its address in the bplayer.subtitle.server system property before each test. Every
 * callback records into events through main, which marks calls that arrive off the main thread.
 * await idles the main looper until enough events have arrived, or fails after ten seconds. Links
 * returned by the tasks are fetched from the local server and their content checked, zipped ones
 * through zipEntryText. Server switches (a zero download quota, refused uploads, a stopped server)
 * drive the error callbacks.
 */
package com.ae.video.bplayer.task

import android.os.Looper
import com.ae.video.bplayer.callback.GetDirectSubSceneCallback
import com.ae.video.bplayer.callback.GetLinkDownloadOpenSubCallback
import com.ae.video.bplayer.callback.GetLinkDownloadSubSourceCallback
import com.ae.video.bplayer.callback.GetSubCallback
import com.ae.video.bplayer.callback.UploadSubCallback
import com.ae.video.bplayer.model.MovieInfo
import com.ae.video.bplayer.model.Subtitle
import com.ae.video.bplayer.stubs.SubtitleServer
import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The online subtitle tasks against the subtitle server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class OnlineSubtitleTasksTest {

    private lateinit var server: SubtitleServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A CopyOnWriteArrayList, because callbacks may add from other threads while await reads the
     * size.
     */
    private val events = CopyOnWriteArrayList<Any>()

    @Before
    fun start() {
        server = SubtitleServer(0, File("stubs/server/catalogue"))
        server.start()
        // Set after start(), so it uses the port the running server reports.
        System.setProperty("bplayer.subtitle.server", "http://127.0.0.1:${server.port}")
    }

    @After
    fun stop() = server.stop()

    /**
     * Each round idles the main looper so callbacks posted there can run; after 10 seconds check
     * fails and prints the events so far.
     */
    private fun await(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (events.size < count) {
            check(System.currentTimeMillis() < deadline) { "timed out with $events" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Fetches a link the app would hand to the DownloadManager, from the server (the host's part). */
    private fun fetch(link: String): ByteArray =
            URL(link.replace(Regex("^https?://[^/]+"), "http://127.0.0.1:${server.port}")).readBytes()

    /**
     * Reads only the first entry of the zip, as text.
     */
    private fun zipEntryText(zip: ByteArray): String =
            ZipInputStream(zip.inputStream()).use { it.nextEntry; it.readBytes().decodeToString() }

    /** Records a callback's event, marked when it came off the main thread (the callers update views). */
    private fun main(event: Any) = events.add(if (Looper.myLooper() == Looper.getMainLooper()) event else "off main: $event")

    /**
     * Both outcomes go through main, so a found list or "not found" is recorded along with its
     * thread.
     */
    private val subCallback = object : GetSubCallback {
        override fun onSubtitlesFound(subtitles: ArrayList<Subtitle>) { main(subtitles) }
        override fun onNotFound() { main("not found") }
    }

    /**
     * Clears events and waits for two, one list per source; they are flattened in arrival order,
     * and the cast fails if either event is not a list. mType is 1 only when an episode is given.
     */
    private fun search(title: String, imdbId: String = "", season: Int = 0, episode: Int = 0): List<Subtitle> {
        events.clear()
        GetSubTask(MovieInfo().apply {
            from = "local"; this.title = title; this.imdbId = imdbId; languageId = "fre"; countryName = "French"
            mType = if (episode > 0) 1 else 0; this.season = season; this.episode = episode
        }, subCallback).getSub()
        await(2)
        @Suppress("UNCHECKED_CAST")
        return events.flatMap { it as List<Subtitle> }
    }

    @Test
    fun searchFindsOpenSubtitlesThenSubSource() {
        val byTitle = search("Paper Harbor")
        // Results with from 1 come before those with from 4, and the first link must serve a zip
        // holding a cue line with "-->".
        assertEquals(listOf(1, 4), byTitle.map { it.from })
        assertEquals("Paper.Harbor.2019.fre.srt", byTitle[0].name)
        assertEquals("French", byTitle[1].countryName)
        assertTrue(zipEntryText(fetch(byTitle[0].url)).contains("-->"))

        // An imdbId with an empty title still reaches both sources.
        assertEquals(listOf(1, 4), search("", imdbId = "tt0000002").map { it.from })

        val episode = search("Night Shift Radio", season = 1, episode = 2)
        // Season 1, episode 2 appears as S01E02 in both names.
        assertEquals(listOf("Night.Shift.Radio.S01E02.fre.srt", "Night.Shift.Radio.S01E02"), episode.map { it.name })

        events.clear()
        // Only one event is awaited here: a single "not found" for the whole search.
        GetSubTask(MovieInfo().apply { from = "local"; title = "No Such Film"; languageId = "eng" }, subCallback).getSub()
        await(1)
        assertEquals(listOf<Any>("not found"), events)
    }

    @Test
    fun downloadLinksAreServed() {
        val subSource = Subtitle().apply { from = 4; url = "8"; linkNameSubSource = "night-shift-radio"; countryName = "French" }
        GetLinkDownloadSubSourceTask(app, subSource, object : GetLinkDownloadSubSourceCallback {
            override fun onLinkReceived(url: String) { main(url) }
        }).call()
        await(1)
        // The link is fetched from the local server and must be a zip whose first entry holds a
        // cue line.
        assertTrue(zipEntryText(fetch(events[0] as String)).contains("-->"))

        val openSub = Subtitle().apply { from = 3; fileId = 3 }
        val openSubCallback = object : GetLinkDownloadOpenSubCallback {
            override fun onSuccess(url: String) { main(url) }
            override fun onError() { main("error") }
        }
        GetLinkDownloadOpenSubTask(app, openSub, openSubCallback).call()
        await(2)
        // This second link serves the subtitle text itself, not a zip.
        assertTrue(String(fetch(events[1] as String)).contains("-->"))

        // With a zero quota the task shows a login toast. The toast is not a callback event, so it
        // is polled for separately before the error event is awaited.
        server.setDownloadQuota(0)
        GetLinkDownloadOpenSubTask(app, openSub, openSubCallback).call()
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("please login"))
        await(3)
        assertEquals("error", events[2])
    }

    @Test
    fun subscenePageGivesItsDownloadLinkOrAnError() {
        val callback = object : GetDirectSubSceneCallback {
            // These callbacks add straight to events without main's thread mark.
            override fun getDirectSuccess(url: String) { events.add(url) }
            override fun getDirectError() { events.add("error") }
        }
        // Page 4 yields a link ending in /download whose zip holds a cue line; page 99 yields the
        // error callback.
        GetDirectSubSceneTask("https://subscene.com/subtitles/the-copper-kite/french/4", callback).requestLinkDownload()
        await(1)
        val link = events[0] as String
        assertTrue(link, link.startsWith("https://subscene.com/subtitles/") && link.endsWith("/download"))
        assertTrue(zipEntryText(fetch(link)).contains("-->"))

        GetDirectSubSceneTask("https://subscene.com/subtitles/the-copper-kite/french/99", callback).requestLinkDownload()
        await(2)
        assertEquals("error", events[1])
    }

    @Test
    fun uploadGivesAUrlServingTheFile() {
        // A small WebVTT file in the cache dir, read back below to compare with what the returned
        // URL serves.
        val vtt = File(app.cacheDir, "sub.vtt").apply { writeText("WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nHi\n") }
        val task = UploadSubTask()
        task.setCallback(object : UploadSubCallback {
            override fun uploadSubSuccess(filePath: String) { main(filePath) }
            override fun uploadSubError() { main("error") }
        })
        task.uploadSub(vtt)
        await(1)
        // The returned URL must serve back exactly the uploaded text.
        assertEquals(vtt.readText(), String(fetch(events[0] as String)))

        // Refused uploads end in the error callback, not in an exception.
        server.setRefuseUploads(true)
        task.uploadSub(vtt)
        await(2)
        assertEquals("error", events[1])

        // With the server stopped the upload cannot connect, and that also has to reach
        // uploadSubError.
        server.stop()
        task.uploadSub(vtt)
        await(3)
        assertEquals("error", events[2])
    }
}
