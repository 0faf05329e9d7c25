package info.garteria.app2.ui

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import info.garteria.app2.AppUiTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Calls, video rooms and the agent chat, each opened from the drawer. */
class VoipTest : AppUiTest() {
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    private fun call() = stub.voip.calls().single()

    /** Waits for the label while the device's clock runs on, so that the screen's 2 s call poll comes round. */
    private fun waitPolled(label: String) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun aContactIsCalledAnsweredHungUpAndShownInHistory() {
        signIn("carla")
        openFromDrawer("Calls")
        clickDescription("Add contact")
        type("Name", "Dora")
        type("SIP address", "dora@sip.example")
        click("Save")
        waitFor("dora@sip.example")
        clickDescription("Call Dora")
        waitFor("Ringing…")
        stub.voip.answer(call().get("id").asString)
        waitPolled("Connected")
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
        stub.voip.ring("Eve", "erik", "voice")
        waitPolled("Incoming voice call from Eve")
        click("Answer")
        waitFor("Connected")
        clickDescription("Hold")
        waitFor("On hold")
        click("Dialpad")
        click("5")
        compose.waitUntil(10_000) { call().get("dtmf")?.asString == "5" }
        compose.onNodeWithText("#").performScrollTo().performClick()
        compose.waitUntil(10_000) { call().get("dtmf")?.asString == "5#" }
        assertTrue(call().get("isOnHold").asBoolean)
    }

    @Test
    fun aRoomIsCreatedJoinedAndItsChatShowsTheMessage() {
        signIn("hugo")
        openFromDrawer("Video rooms")
        clickDescription("Create room")
        type("Room name", "Standup")
        click("Create")
        waitFor("Leave")
        waitFor("1 in the room")
        clickDescription("Chat")
        type("Message", "Hello team")
        clickDescription("Send message")
        waitFor("hugo: Hello team")
        assertEquals("Hello team", stub.store.list("video.chat").single().get("content").asString)
    }

    @Test
    fun theAgentStreamsItsReplyWithItsToolCall() {
        signIn("ines")
        openFromDrawer("Agent")
        waitFor("Connected")
        type("Message the agent", "Check the disk space")
        clickDescription("Send")
        waitFor("You wrote 4 words and 20 characters: \"Check the disk space\"")
        compose.onNodeWithText("Tool text_stats: completed").assertExists()
        assertEquals(listOf("Check the disk space"), stub.agent.messages())
    }

    @Test
    fun anEmptyOrTagOnlyMessageIsNotSent() {
        signIn("jon")
        openFromDrawer("Agent")
        waitFor("Connected")
        type("Message the agent", "  <b></b>  ")
        clickDescription("Send")
        compose.waitForIdle()
        assertTrue(compose.onAllNodes(hasText("You")).fetchSemanticsNodes().isEmpty())
        assertTrue(stub.agent.messages().isEmpty())
    }

    @Test
    fun theAgentReconnectsAfterTheSocketDrops() {
        signIn("kai")
        openFromDrawer("Agent")
        waitFor("Connected")
        stub.agent.dropSockets()
        waitFor("Reconnecting")
        waitFor("Connected")
        type("Message the agent", "still there")
        clickDescription("Send")
        waitFor("You wrote 2 words and 11 characters: \"still there\"")
    }
}
