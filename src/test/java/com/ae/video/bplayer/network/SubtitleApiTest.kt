/*
 * Runs the subtitle client against a local stub server that serves a catalogue directory, so the
 * searches need no outside network. The server starts once on a free port before all tests, and
 * its address is put into a system property that the client reads for its requests. The second
 * kind of search is posted to a full external address and is still expected to be answered from
 * the catalogue. One test checks that known titles are found by both searches, the other that an
 * unknown title finds nothing.
 */
package com.ae.video.bplayer.network

import com.ae.video.bplayer.stubs.SubtitleServer
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class SubtitleApiTest {

    companion object {
        private lateinit var server: SubtitleServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the server take any free port; the chosen one is read back from
            // server.port below.
            server = SubtitleServer(0, File("stubs/server/catalogue"))
            server.start()
            // Set before any test first uses SubtitleApi.instance.
            System.setProperty("bplayer.subtitle.server", "http://127.0.0.1:${server.port}")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Sends {"query": ...} as a JSON body and returns the reply as an object; the !! makes a null
     * reply fail the test at once.
     */
    private fun subSourceSearch(query: String) = runBlocking {
        SubtitleApi.instance.postJsonBody("https://api.subsource.net/api/searchMovie",
                "{\"query\":\"$query\"}".toRequestBody("application/json".toMediaType()))!!.asJsonObject
    }

    @Test
    fun searchesReachTheServerAndFindCatalogueTitles() = runBlocking {
        val found = SubtitleApi.instance.getOpenSubMovieByQuery("Paper Harbor", "eng")!!.asJsonArray
        assertEquals(1, found.size())
        assertEquals("Paper.Harbor.2019.eng.srt", found[0].asJsonObject["SubFileName"].asString)
        // The TV search takes an id, season 1, episode 2 and a language, and must find the
        // matching episode file.
        val episode = SubtitleApi.instance.getOpenSubTvShowByIMDB("0000003", 1, 2, "fre")!!.asJsonArray
        assertEquals("Night.Shift.Radio.S01E02.fre.srt", episode[0].asJsonObject["SubFileName"].asString)

        val subSource = subSourceSearch("paper harbor")
        assertTrue(subSource["success"].asBoolean)
        assertEquals("paper-harbor", subSource["found"].asJsonArray[0].asJsonObject["linkName"].asString)
    }

    @Test
    fun unknownTitleFindsNothing() = runBlocking {
        assertEquals(0, SubtitleApi.instance.getOpenSubMovieByQuery("No Such Film", "eng")!!.asJsonArray.size())
        val subSource = subSourceSearch("no such film")
        // Either an unsuccessful reply or an empty found list passes, so both shapes of "nothing"
        // are accepted.
        assertFalse(subSource["success"].asBoolean && subSource["found"].asJsonArray.size() > 0)
    }
}
