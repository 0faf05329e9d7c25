/*
 * Exercises the call, voicemail, SIP settings, video room and agent chat screens end to end
 * against the stub's voip, store and agent parts. Each test signs in, opens a screen from the
 * drawer and acts through the UI. It then either triggers server-side events, such as answering,
 * ringing or dropping sockets, or waits for the stub's records to change. Waits for changes the
 * screen only learns of by polling move the main looper's clock on; waits for the app's own writes
 * use waitForServer.
 */
package info.garteria.app2.ui

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import info.garteria.app2.AppUiTest
import info.garteria.app2.stubs.DeviceAudioOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Calls, video rooms and the agent chat, each opened from the drawer. */
class VoipTest : AppUiTest() {
    /**
     * Types into the field whose label matches exactly one node; onNodeWithText fails otherwise.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    /**
     * Expects the stub to hold exactly one call; single() fails otherwise, which also catches a
     * call dialed twice.
     */
    private fun call() = stub.voip.calls().single()

    /** Waits for the label while the device's clock runs on, so that the screen's 2 s call poll comes round. */
    private fun waitPolled(label: String) = compose.waitUntil(15_000) {
        // Each check moves the clock on by 250 ms, so eight checks cover one 2 s poll interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        // A substring match, so a status line that only contains the label also counts.
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun aContactIsCalledAnsweredHungUpAndShownInHistory() {
        // With the friends service up, the contact list is the user's friends (VoIPViewModel.loadContacts).
        val dora = addUser("dora")
        // Stores a friends record owned by the caller, whose id comes from addUser inside this
        // block, with the callee's id as userId; it is in place before signIn.
        stub.store.add("friends", com.google.gson.JsonObject().apply {
            addProperty("ownerId", addUser("carla")); addProperty("userId", dora)
            addProperty("username", "dora"); addProperty("displayName", "Dora")
        })
        signIn("carla")
        openFromDrawer("Calls")
        clickDescription("Add contact")
        type("Name", "Dora")
        type("SIP address", "dora@sip.example")
        click("Save")
        waitFor("dora@sip.example")
        clickDescription("Call Dora")
        waitFor("Ringing…")
        // The stub answers on the server side; the screen learns of it only through its poll,
        // hence waitPolled.
        stub.voip.answer(call().get("id").asString)
        waitPolled("Connected")
        // dora holds the user id returned by addUser, so this checks that the raw id is never
        // shown as text.
        compose.onNodeWithText(dora).assertDoesNotExist() // the card names Dora, as the server does
        clickDescription("Hang up")
        waitFor("Call ended")
        assertEquals("ended", call().get("state").asString)
        click("History")
        waitFor("voice · completed")
        compose.onNodeWithText("Dora").assertExists()
    }

    @Test
    fun anIncomingCallIsAnsweredHeldAndGetsTheDialpadsTones() {
        signIn("erik")
        openFromDrawer("Calls")
        // The incoming call is created on the server after the screen is open, so only the
        // screen's poll can reveal it.
        stub.voip.ring("Eve", "erik", "voice")
        waitPolled("Incoming voice call from Eve")
        click("Answer")
        waitFor("Connected")
        clickDescription("Hold")
        waitFor("On hold")
        click("Dialpad")
        click("5")
        // Each key pressed on the dialpad is sent to the server, which appends it to the call's
        // dtmf string: "5", then "5#".
        waitForServer { call().get("dtmf")?.asString == "5" }
        // The # key may be below the visible part of the dialpad, so it is scrolled into view
        // first.
        compose.onNodeWithText("#").performScrollTo().performClick()
        waitForServer { call().get("dtmf")?.asString == "5#" }
        // Sending tones must not take the call off hold.
        assertTrue(call().get("isOnHold").asBoolean)
    }

    @Test
    fun aVoicemailIsPlayedWhichMarksItReadAndIsDeleted() {
        signIn("lena")
        // A WAV built by hand: a 44-byte header followed by 1600 zero bytes of sample data.
        val wav = ByteArray(44 + 1600).also { b ->
            "RIFF".toByteArray().copyInto(b, 0); "WAVEfmt ".toByteArray().copyInto(b, 8); "data".toByteArray().copyInto(b, 36)
            intArrayOf(16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x80, 0x3e, 0, 0, 2, 0, 16, 0).forEachIndexed { i, v -> b[16 + i] = v.toByte() }
            b[40] = 0x40; b[41] = 0x06; b[4] = 0x64; b[5] = 0x06
        }
        stub.voip.addVoicemail("lena", "Max", 1, wav, "audio/wav")
        openFromDrawer("Calls")
        click("Voicemail")
        waitFor("Max")
        clickDescription("Play voicemail")
        // Playing is expected to mark the voicemail read; the store keeps voicemails under a key
        // that includes the user's id.
        waitForServer { stub.store.list("voip.voicemails:${stub.userId("lena")}").single().get("isRead").asBoolean }
        clickDescription("Delete voicemail")
        waitFor("No voicemail")
        assertTrue(stub.store.list("voip.voicemails:${stub.userId("lena")}").isEmpty())
    }

    @Test
    fun settingsRegisterSipSaveAToggleAndBlockANumber() {
        signIn("mia")
        openFromDrawer("Calls")
        // Settings is scrolled into view before it is clicked.
        compose.onNodeWithText("Settings").performScrollTo().performClick()
        type("SIP user", "mia")
        type("SIP password", "pw")
        click("Register")
        waitFor("SIP: registered as mia@asterisk.pbx.example")
        compose.onNodeWithText("Noise Cancellation").assertExists()
        // The first toggleable node on the screen is clicked; the wait below expects this to store
        // noiseCancellation as false.
        compose.onAllNodes(androidx.compose.ui.test.isToggleable())[0].performClick()
        // singleOrNull yields null while no settings are stored, so the wait keeps going instead
        // of failing.
        waitForServer { stub.store.list("voip.settings").singleOrNull()?.get("noiseCancellation")?.asBoolean == false }
        // Uses the first scroll container and scrolls until the add button for blocked numbers is
        // in view.
        compose.onAllNodes(androidx.compose.ui.test.hasScrollToNodeAction())[0]
            .performScrollToNode(androidx.compose.ui.test.hasContentDescription("Add to Blocked numbers"))
        clickDescription("Add to Blocked numbers")
        type("Number or pattern", "+1555")
        click("Save")
        // Blocking rules are kept per user, under a key that holds the user's id.
        val rules = "voip.settings/blocking:${stub.userId("mia")}"
        waitForServer { stub.store.list(rules).isNotEmpty() }
        assertEquals("+1555", stub.store.list(rules).single().get("blockedPattern").asString)
    }

    @Test
    fun aRoomIsCreatedJoinedAndItsChatShowsTheMessage() {
        signIn("hugo")
        openFromDrawer("Video rooms")
        clickDescription("Create room")
        type("Room name", "Standup")
        click("Create")
        // Leave appears once the room is joined; the participant count then confirms that the user
        // is in it.
        waitFor("Leave")
        waitFor("1 in the room")
        clickDescription("Chat")
        type("Message", "Hello team")
        clickDescription("Send message")
        waitForServer { stub.store.list("video.chat").isNotEmpty() }
        // A chat poll fetched before the send may have replaced the list; the next one, 2 s on, has the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("hugo: Hello team")
        assertEquals("Hello team", stub.store.list("video.chat").single().get("content").asString)
    }

    @Test
    fun aBreakoutRoomIsCreatedStartedAndEnded() {
        signIn("nora")
        openFromDrawer("Video rooms")
        clickDescription("Create room")
        type("Room name", "Workshop")
        click("Create")
        waitFor("Leave")
        compose.onNodeWithContentDescription("Breakout rooms").performScrollTo().performClick()
        click("New breakout room")
        type("Name", "Team Kestrel")
        click("Save")
        // Each breakout room is listed as name · state, and it goes from pending to active to
        // ended.
        waitFor("Team Kestrel · pending")
        click("Start")
        waitFor("Team Kestrel · active")
        click("End")
        waitFor("Team Kestrel · ended")
    }

    @Test
    fun theAgentStreamsItsReplyWithItsToolCall() {
        signIn("ines")
        openFromDrawer("Agent")
        waitFor("Connected")
        type("Message the agent", "Check the disk space")
        clickDescription("Send")
        // The stub agent's reply counts the message: "Check the disk space" has 4 words and 20
        // characters.
        waitFor("You wrote 4 words and 20 characters: \"Check the disk space\"")
        compose.onNodeWithText("Tool text_stats: completed").assertExists()
        // messages() lists what reached the agent, so exactly one message was sent, unchanged.
        assertEquals(listOf("Check the disk space"), stub.agent.messages())
    }

    @Test
    fun anEmptyOrTagOnlyMessageIsNotSent() {
        signIn("jon")
        openFromDrawer("Agent")
        waitFor("Connected")
        // The text is only spaces and an empty tag pair, so nothing should be sent once tags and
        // whitespace are set aside.
        type("Message the agent", "  <b></b>  ")
        clickDescription("Send")
        // Lets any send that was started finish before the checks that none happened.
        compose.waitForIdle()
        assertTrue(compose.onAllNodes(hasText("You")).fetchSemanticsNodes().isEmpty())
        assertTrue(stub.agent.messages().isEmpty())
    }

    @Test
    fun theAgentReconnectsAfterTheSocketDrops() {
        signIn("kai")
        openFromDrawer("Agent")
        waitFor("Connected")
        // The stub closes its side of the socket; the screen must notice, show Reconnecting, then
        // connect again.
        stub.agent.dropSockets()
        waitFor("Reconnecting")
        waitFor("Connected")
        type("Message the agent", "still there")
        clickDescription("Send")
        // "still there" is 11 characters, since the space counts.
        waitFor("You wrote 2 words and 11 characters: \"still there\"")
    }

    @Test
    @Config(shadows = [DeviceAudioOut::class]) // the message plays at its own pace
    fun aVoicemailPlayedToTheEndPlaysAgain() {
        signIn("nina")
        val wav = ByteArray(44 + 16000).also { b -> // 1 s of silence, PCM 16-bit mono at 8 kHz
            "RIFF".toByteArray().copyInto(b, 0); "WAVEfmt ".toByteArray().copyInto(b, 8); "data".toByteArray().copyInto(b, 36)
            intArrayOf(16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x80, 0x3e, 0, 0, 2, 0, 16, 0).forEachIndexed { i, v -> b[16 + i] = v.toByte() }
            b[40] = 0x80.toByte(); b[41] = 0x3e; b[4] = 0xa4.toByte(); b[5] = 0x3e
        }
        stub.voip.addVoicemail("nina", "Max", 1, wav, "audio/wav")
        openFromDrawer("Calls")
        click("Voicemail")
        waitFor("Max")
        clickDescription("Play voicemail")
        // The looper's clock must run for playback to reach its end, where the 1 s entry reports
        // completed.
        waitPolled("1s · completed")
        clickDescription("Play voicemail")
        // Playing it again must restart playback instead of leaving it completed.
        waitPolled("1s · playing")
    }
}
