package info.garteria.app2.ui

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.AppUiTest
import info.garteria.app2.service.CameraStreamService
import info.garteria.app2.service.YpitMediaService
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Media playlists, playback and downloads; live TV and its player; the camera broadcast. */
class MediaTest : AppUiTest() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** Android runs the app's own services: the run creates one and answers bindService for it with its binder. */
    private fun <T : Service> runService(cls: Class<T>, bind: Intent): ServiceController<T> {
        val controller = Robolectric.buildService(cls, bind).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, cls), controller.get().onBind(bind))
        return controller
    }

    private fun mediaService() = runService(YpitMediaService::class.java,
        Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app.packageName, YpitMediaService::class.java.name))

    /** Android delivers a started service's intent to it: the next one the app sent to this service. */
    private fun <T : Service> deliverStart(service: ServiceController<T>, id: Int) {
        var intent: Intent? = null
        compose.waitUntil(10_000) {
            intent = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == service.get().javaClass.name }
            intent != null
        }
        service.withIntent(intent).startCommand(0, id)
    }

    /** PCM 16-bit mono at 8 kHz: WAV needs no codec, so the player's own code reaches its playing state. */
    private fun wav(seconds: Int): ByteArray {
        val size = 8000 * 2 * seconds
        return ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + size)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(size).array()
    }

    @Test
    fun createPlaylistWithAnItemAndPlayIt() {
        val service = mediaService()
        signIn("ann")
        openFromDrawer("Media")
        clickDescription("New playlist")
        compose.onNodeWithText("Name").performTextInput("Road")
        click("Save")
        compose.waitUntil(10_000) { stub.media.playlists("ann").any { it["name"].asString == "Road" } }
        stub.media.addMediaItem("ann", stub.media.playlists("ann").single()["id"].asString, "Song One", "/ann/song.wav", wav(60), "audio/wav")
        click("Select playlist")
        waitFor("Road")
        click("Road")
        waitFor("Song One")
        click("Song One")
        compose.waitUntil(20_000) { service.get().sessions.firstOrNull()?.player?.isPlaying == true }
        // Back on home the mini player shows what plays.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("Song One")
        waitForDescription("Pause")
    }

    @Test
    fun downloadJobFilesTheUrlInThePlaylistAndTheItemDownloads() {
        mediaService()
        signIn("bob")
        stub.media.addPlaylist("bob", "Inbox")
        stub.putFile("/files/talk.wav", wav(2), "audio/wav")
        openFromDrawer("Media")
        click("Download URL")
        compose.onNodeWithText("URL").performTextInput("https://app-server.example/files/talk.wav")
        waitFor("Inbox")
        click("Inbox")
        click("Submit")
        click("Select playlist")
        waitFor("Inbox")
        click("Inbox")
        waitFor("talk.wav", 30_000)
        clickDescription("Actions talk.wav")
        click("Download")
        waitFor("Downloaded (1)", 30_000)
        click("Downloaded (1)")
        waitFor("talk.wav")
    }

    @Test
    fun channelOpensThePlayerWithItsCurrentProgramme() {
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
        clickDescription("Record")
        compose.waitUntil(10_000) { stub.store.list("tv_recordings").any { it["title"].asString == "Morning Bulletin" } }
    }

    @Test
    fun broadcastStartsTheServiceStreamAndStopEndsTheServerSession() {
        val service = runService(CameraStreamService::class.java, Intent(app, CameraStreamService::class.java))
        signIn("dan")
        openFromDrawer("Broadcast")
        compose.onNodeWithText("Title").performTextInput("Field report")
        click("Start broadcast")
        deliverStart(service, 1)
        waitFor("Stream: LIVE")
        val session = stub.store.list("broadcasts").single()
        assertEquals("live", session["status"].asString)
        click("Stop broadcast")
        deliverStart(service, 2)
        compose.waitUntil(10_000) { stub.media.broadcast(session["id"].asString)["status"].asString == "idle" }
        waitFor("Stream: STOPPED")
        // One stop reached the server: no "already stopped" error shows.
        assertTrue(compose.onAllNodes(androidx.compose.ui.test.hasText("already stopped", substring = true)).fetchSemanticsNodes().isEmpty())
    }
}
