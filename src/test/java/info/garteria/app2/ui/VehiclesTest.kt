/*
 * Drives the app's vehicle, camera and drone screens with the Compose test rule against the stub
 * server, then checks what the stub's store recorded. Each test signs in and seeds data through
 * the VehiclesApi area or stub.store. It then opens a screen from the drawer and acts on it. The
 * helpers wait by advancing Robolectric's paused main looper in 500 ms steps, so that the app's
 * timers and polls fire between checks. Assertions read store collections keyed by path, such as
 * vehicle/<id>/commands, so they see only what the app actually sent to the server.
 */
package info.garteria.app2.ui

import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.media3.ui.PlayerView
import com.google.gson.JsonObject
import info.garteria.app2.AppUiTest
import info.garteria.app2.stubs.DeviceAudioOut
import info.garteria.app2.stubs.VehiclesApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Vehicles (remote commands, climate schedules), the camera monitor (sites, cameras, PTZ) and the drone with its gamepad. */
class VehiclesTest : AppUiTest() {
    /**
     * A getter, so each use asks the stub for its VehiclesApi area at that moment rather than
     * keeping one from construction.
     */
    private val devices get() = stub.area(VehiclesApi::class.java)

    /** Lets the app's timers and the server's answers run until the condition holds. */
    private fun until(condition: () -> Boolean) = compose.waitUntil(15_000) {
        // The main looper does not run on its own here; each check moves its clock on by 500 ms so
        // that due timers and posted work run before the condition is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        condition()
    }

    /** Waits for a text that is exactly the label (the drone's "connected · landed" is inside "disconnected · landed"). */
    private fun waitTicking(label: String) = until { compose.onAllNodes(hasText(label)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Types each value into the field found by its label, in argument order; onNodeWithText fails
     * if the label matches no node or more than one.
     */
    private fun fill(vararg fields: Pair<String, String>) = fields.forEach { (label, value) -> compose.onNodeWithText(label).performTextInput(value) }

    /**
     * Matching on both the text and the Tab role keeps a tab's label from clashing with the same
     * words shown elsewhere on the screen as plain text.
     */
    private fun tab(label: String) = compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

    private fun clickTab(label: String) = tab(label).performClick()

    /** A tab of a scrollable tab row, scrolled into view first. */
    private fun scrollToTab(label: String) = tab(label).performScrollTo().performClick()

    /**
     * Asks the screen's scrollable container to bring the node with this text into view; onNode
     * fails if more than one node has a scroll-to-node action.
     */
    private fun scrollTo(label: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))

    /**
     * get returns null when flying_state is absent, and asString on that fails, so this expects
     * the stub's status to always carry the field.
     */
    private fun droneFlying() = devices.droneStatus().get("flying_state").asString

    /** A gamepad button pressed and released, as the activity receives it. */
    private fun press(keyCode: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
        // The events go through the activity's dispatchKeyEvent with the gamepad as source, the
        // same route a real controller's keys take, and not straight to a Compose node.
        compose.activity.dispatchKeyEvent(KeyEvent(0, 0, it, keyCode, 0, 0, 0, 0, 0, InputDevice.SOURCE_GAMEPAD))
    }

    @Test
    fun aLockCommandMakesTheCarReportLocked() {
        signIn("vic")
        val vid = devices.addVehicle("vic", "Blue Van", "Ford", "Transit", 2021)
        openFromDrawer("My vehicles")
        waitFor("doors unlocked")
        // The Lock control may be below the fold, so it is scrolled into view first and then
        // clicked by its content description.
        scrollTo("Lock")
        clickDescription("Lock")
        // The server must first hold the lock command; only then can the screen show its effect.
        until { stub.store.list("vehicle/$vid/commands").any { it.get("command").asString == "lock" } }
        // Leaving Overview and coming back makes the test wait for "doors locked" on a freshly
        // shown overview instead of the one loaded before the command.
        clickTab("Trips")
        clickTab("Overview")
        waitFor("doors locked")
        // single() also requires exactly one stored command, so a command sent twice fails the
        // test.
        assertEquals("completed", stub.store.list("vehicle/$vid/commands").single().get("status").asString)
    }

    @Test
    fun climateSchedulesAreAddedToggledAndDeleted() {
        signIn("cleo")
        val vid = devices.addVehicle("cleo", "Red Car", "Fiat", "500e", 2023)
        openFromDrawer("My vehicles")
        waitFor("Red Car")
        // Settings sits in a scrollable tab row; Climate is then scrolled to inside that tab's
        // content.
        scrollToTab("Settings")
        compose.onNodeWithText("Climate").performScrollTo().performClick()
        clickDescription("Add Climate Schedules")
        fill("Name" to "Morning", "Departure (HH:mm)" to "07:30", "Target °F" to "70")
        click("Save")
        waitFor("Depart: 07:30")
        // The toggle must reach the server as is_active false; single() also requires that only
        // this one schedule is stored.
        clickDescription("Toggle")
        waitFor("OFF")
        assertEquals(false, stub.store.list("vehicle/$vid/climate/schedules").single().get("is_active").asBoolean)
        click("Delete")
        waitFor("No climate schedules")
    }

    @Test
    fun anExpenseWhoseCategoryHoldsAPercentSignShowsInTheList() {
        signIn("eve")
        devices.addVehicle("eve", "Grey Van", "VW", "Crafter", 2020)
        openFromDrawer("My vehicles")
        waitFor("Grey Van")
        scrollToTab("Settings")
        compose.onNodeWithText("Expenses").performScrollTo().performClick()
        clickDescription("Add Expenses")
        // The category carries a literal percent sign; the row text waited for below checks that
        // it survives intact next to the amount, where 12.5 is shown as $12.50.
        fill("Category" to "Tolls 50%", "Amount" to "12.5", "Description" to "Bridge")
        click("Save")
        waitFor("Tolls 50% · $12.50")
    }

    @Test
    fun aCameraAddedToASiteShowsInTheSiteDetail() {
        signIn("sam")
        openFromDrawer("Cameras")
        clickDescription("Add Sites")
        fill("Name" to "Depot", "Address" to "1 Dock Road")
        click("Save")
        waitFor("Depot")
        click("Depot")
        waitFor("No Cameras")
        clickDescription("Add Camera")
        fill("Camera Name" to "Gate cam", "IP Address" to "10.0.0.7")
        click("Add")
        waitFor("Gate cam")
        val camera = stub.store.list("cameras").single()
        // The camera added through the form must carry the id the store gave the site that was
        // created through the form, linking the two collections.
        assertEquals(stub.store.list("camera_sites").single().get("id"), camera.get("site_id"))
    }

    /** The user signs in and opens the camera, which the server holds in a site. */
    private fun openCamera(user: String, camera: String) {
        signIn(user)
        // Seeds the site and the camera straight into the store, skipping the add dialogs; the
        // camera's site_id is copied from the id the store assigned to the site.
        val site = stub.store.add("camera_sites", JsonObject().apply { addProperty("name", "Yard") })
        stub.store.add("cameras", JsonObject().apply { addProperty("name", camera); add("site_id", site.get("id")) })
        openFromDrawer("Cameras")
        clickTab("Cameras")
        waitFor(camera)
        compose.onNodeWithText(camera, useUnmergedTree = true).performClick() // the card's middle is its favourite button
    }

    @Test
    @Config(shadows = [DeviceAudioOut::class]) // the stream's sound plays at its own pace
    fun playOnACameraPlaysTheRelaysStream() {
        openCamera("cal", "Gate cam")
        click("Play")
        // Walks the whole view tree depth first, parent before children, because PlayerView is an
        // Android view that Compose semantics queries cannot find.
        fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.children?.flatMap(::views) ?: emptySequence())
        // A lambda, so each call walks the tree again and picks up a player view created after the
        // click.
        val player = { views(compose.activity.window.decorView).filterIsInstance<PlayerView>().firstOrNull()?.player }
        until { player()?.isPlaying == true } // the screen's player view plays the relay's stream
        // The !! relies on the wait above having found a playing player.
        assertNull(player()!!.playerError)
        click("Stop")
    }

    @Test
    @Config(qualifiers = "h1000dp") // the PTZ controls and presets below the player
    fun aPtzPresetMovesTheCamerasReportedPosition() {
        openCamera("pia", "Mast cam")
        waitFor("Ptz")
        scrollToTab("Ptz")
        clickDescription("Pan right")
        // Reads the stored camera's pan_position; it is null until the server first stores one.
        val pan = { stub.store.list("cameras").single().get("pan_position")?.asDouble }
        // One Pan right press is expected to move the stored pan to 0.1.
        until { pan() == 0.1 }
        clickDescription("Add Presets")
        fill("Preset name" to "Gate")
        click("Save")
        waitFor("Gate")
        // Home is found by its description and scrolled into view; its effect, checked next, is a
        // pan of 0.0.
        compose.onNodeWithContentDescription("Home").performScrollTo().performClick()
        until { pan() == 0.0 }
        // Go applies the preset Gate, saved while the pan was 0.1, so the pan must return there.
        click("Go")
        until { pan() == 0.1 }
        clickDescription("Refresh position")
        // The fetched position is shown with two decimals, so 0.1 reads as 0.10.
        waitFor("Pan 0.10")
    }

    @Test
    fun takeoffThenLandChangesTheDronesReportedState() {
        signIn("dan")
        openFromDrawer("Drone")
        clickTab("Controls")
        click("Connect")
        waitTicking("connected · landed")
        click("Takeoff")
        waitTicking("connected · hovering")
        click("Land")
        waitTicking("connected · landed")
        // The whole takeoff and landing must leave exactly one flight record, closed with the
        // reason landed.
        assertEquals("landed", stub.store.list("drone_flights").single().get("end_reason").asString)
    }

    @Test
    fun gamepadButtonsReachTheDroneCommandsTheyMapTo() {
        signIn("gus")
        openFromDrawer("Drone")
        // No tab is clicked: the gamepad acts on the Drone screen as it first opens.
        waitTicking("disconnected · landed")
        // START connects. A is then pressed twice, taking off the first time and landing the
        // second, so the same button acts according to the current state.
        press(KeyEvent.KEYCODE_BUTTON_START)
        waitTicking("connected · landed")
        press(KeyEvent.KEYCODE_BUTTON_A)
        waitTicking("connected · hovering")
        press(KeyEvent.KEYCODE_BUTTON_A)
        waitTicking("connected · landed")
        assertEquals("landed", stub.store.list("drone_flights").single().get("end_reason").asString)
    }

    @Test
    fun droneCommandsNeedAConnectedDrone() {
        signIn("nell")
        openFromDrawer("Drone")
        clickTab("Controls")
        // Takeoff without Connect: the screen must show the server's 409, and the stub's drone
        // must stay landed.
        click("Takeoff")
        waitFor("takeoff: Command failed: 409")
        assertEquals("landed", droneFlying())
    }

    @Test
    fun aCommandGoesToTheSelectedCarThatHasNoTelemetryYet() {
        signIn("vera")
        val van = devices.addVehicle("vera", "Blue Van", "Ford", "Transit", 2021)
        val car = devices.addVehicle("vera", "Red Car", "Fiat", "500e", 2023)
        // The new car's device has sent nothing yet: its latest telemetry is 404.
        stub.store.list("vehicle/$car/telemetry").forEach { stub.store.remove("vehicle/$car/telemetry", it.get("id").asString) }
        openFromDrawer("My vehicles")
        waitFor("Red Car")
        // The van was added first, so the car is selected explicitly before sending.
        click("Red Car")
        scrollTo("Lock")
        clickDescription("Lock")
        // Waits for a command on either vehicle, so a command sent to the wrong one fails the
        // assertions below instead of timing out.
        until { (stub.store.list("vehicle/$car/commands") + stub.store.list("vehicle/$van/commands")).isNotEmpty() }
        assertEquals("lock", stub.store.list("vehicle/$car/commands").single().get("command").asString)
        assertEquals(0, stub.store.list("vehicle/$van/commands").size)
    }
}
