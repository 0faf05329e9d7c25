package info.garteria.app2.ui

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import info.garteria.app2.AppUiTest
import info.garteria.app2.service.YpitMediaService
import info.garteria.app2.stubs.AppServices
import info.garteria.app2.stubs.DeviceAudioOut
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Media playlists, playback and downloads; live TV and its player; the camera broadcast. */
@Config(shadows = [DeviceAudioOut::class])
class MediaTest : AppUiTest() {
    /** Waits while the main looper runs and its clock moves on (the view models' polling delays elapse). */
    private fun until(timeout: Long = 20_000, condition: () -> Boolean) = compose.waitUntil(timeout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        condition()
    }

    private fun player() = AppServices.running(YpitMediaService::class.java)?.sessions?.firstOrNull()?.player

    private fun openPlaylistItemMenu(playlist: String, item: String) {
        click("Select playlist")
        waitFor(playlist)
        click(playlist)
        until { compose.onAllNodes(hasContentDescription("Actions $item")).fetchSemanticsNodes().isNotEmpty() }
        clickDescription("Actions $item")
    }

    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** PCM 16-bit mono at 8 kHz: WAV needs no codec, so the player's own code reaches its playing state. */
    private fun wav(seconds: Int): ByteArray {
        val size = 8000 * 2 * seconds
        return ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + size)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(size).array()
    }

    @Test
    fun createPlaylistWithAnItemPlayItAndPauseItFromTheMiniPlayer() {
        signIn("ann")
        openFromDrawer("Media player")
        clickDescription("New playlist")
        compose.onNodeWithText("Name").performTextInput("Road")
        click("Save")
        until { stub.media.playlists("ann").any { it["name"].asString == "Road" } }
        stub.media.addMediaItem("ann", stub.media.playlists("ann").single()["id"].asString, "Song One", "/ann/song.wav", wav(60), "audio/wav")
        click("Select playlist")
        waitFor("Road")
        click("Road")
        waitFor("Song One")
        click("Song One")
        until { player()?.isPlaying == true }
        // Back on home the mini player shows what plays; its Pause pauses the service's player.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("Song One")
        clickDescription("Pause")
        until { player()?.playWhenReady == false && compose.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun downloadJobFilesTheUrlInThePlaylistAndTheItemDownloadsThroughItsWorker() {
        signIn("bob")
        stub.media.addPlaylist("bob", "Inbox")
        stub.putFile("/files/talk.wav", wav(2), "audio/wav")
        openFromDrawer("Media player")
        waitFor("Download URL")
        click("Download URL")
        compose.onNodeWithText("URL").performTextInput("https://app-server.example/files/talk.wav")
        waitFor("Inbox")
        click("Inbox")
        click("Submit")
        until { shows("Download from a URL") } // the job is done and its playlist refreshed
        openPlaylistItemMenu("Inbox", "talk.wav")
        click("Download")
        until { shows("Downloaded (1)") }
        click("Downloaded (1)")
        waitFor("talk.wav")
        assertEquals(2, stub.store.list("download_jobs").count { it["status"].asString == "completed" })
    }

    @Test
    fun aFailedItemDownloadShowsItsErrorAndIsNotMarkedDownloaded() {
        signIn("eve")
        val list = stub.media.addPlaylist("eve", "Old")
        val item = stub.media.addMediaItem("eve", list, "Lost", "/eve/lost.wav", wav(1), "audio/wav")
        stub.store.set("media_items", item, "url", "/eve/gone.wav")
        openFromDrawer("Media player")
        openPlaylistItemMenu("Old", "Lost")
        click("Download")
        until { stub.store.list("download_jobs").any { it["status"].asString == "failed" } }
        click("Download URL")
        until { shows("Download failed: HTTP") }
        assertTrue(shows("Downloaded (0)"))
    }

    @Test
    fun channelOpensThePlayerThatRecordsAndStopsItsCurrentProgramme() {
        val now = System.currentTimeMillis() / 1000
        val news = stub.media.addChannel("News 24", 1)
        stub.media.addChannel("Sport", 2)
        stub.media.addProgramme(news, "Morning Bulletin", now - 3600, now + 3600)
        stub.media.addProgramme(news, "Late Show", now + 3600, now + 7200)
        signIn("cat")
        openFromDrawer("Live TV")
        waitFor("Morning Bulletin")
        click("News 24")
        waitFor("Now: ")
        waitFor("Morning Bulletin")
        // The open guide leaves the player's controls reachable, its own button among them.
        clickDescription("Programme guide")
        waitFor("Late Show")
        clickDescription("Record")
        until { stub.store.list("tv_recordings").any { it["title"].asString == "Morning Bulletin" } }
        waitForDescription("Stop Recording")
        clickDescription("Programme guide")
        waitForGone("Late Show")
        // The icon follows the channel shown: Sport has no programme, nothing records there.
        clickDescription("Next channel")
        waitForDescription("Record")
        var steps = 0
        until { ++steps > 120 } // half a minute on Sport, whose programme updater starts with its guide
        clickDescription("Previous channel")
        waitForDescription("Stop Recording")
        // A minute after Sport's guide came, its programme updater must not reset the programme shown now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35))
        waitForDescription("Stop Recording")
        clickDescription("Stop Recording")
        waitForServer { stub.store.list("tv_recordings").single()["status"].asString == "completed" }
        waitForDescription("Record")
        // A running recording is cancelled from the Recordings tab too.
        clickDescription("Record")
        waitForDescription("Stop Recording")
        clickDescription("Back")
        click("RECORDINGS")
        waitFor("● Morning Bulletin")
        click("Cancel")
        waitForServer { stub.store.list("tv_recordings").all { it["status"].asString == "completed" } }
    }

    @Test
    fun broadcastStartsTheServiceStreamAndStopEndsTheServerSession() {
        signIn("dan")
        openFromDrawer("Broadcast")
        compose.onNodeWithText("Title").performTextInput("Field report")
        click("Start broadcast")
        until { shows("Stream: LIVE") }
        val session = stub.store.list("broadcasts").single()
        assertEquals("live", session["status"].asString)
        click("Stop broadcast")
        until { stub.media.broadcast(session["id"].asString)["status"].asString == "idle" && shows("Stream: STOPPED") }
        // One stop reached the server: no "already stopped" error shows.
        assertTrue(!shows("already stopped"))
    }
}
