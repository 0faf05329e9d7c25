package info.garteria.app2.ui

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import info.garteria.app2.AppUiTest
import info.garteria.app2.stubs.VehiclesApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Vehicles (remote commands, climate schedules), the camera monitor (sites, cameras, PTZ) and the drone. */
class VehiclesTest : AppUiTest() {
    private val devices get() = stub.area(VehiclesApi::class.java)

    /** Lets the app's timers run (the drone's status poll) until the label shows. */
    private fun waitTicking(label: String) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun fill(vararg fields: Pair<String, String>) = fields.forEach { (label, value) -> compose.onNodeWithText(label).performTextInput(value) }

    private fun clickTab(label: String) = compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    private fun droneFlying() = devices.droneStatus().get("flying_state").asString

    @Test
    fun aLockCommandMakesTheCarReportLocked() {
        signIn("vic")
        val vid = devices.addVehicle("vic", "Blue Van", "Ford", "Transit", 2021)
        openFromDrawer("My vehicles")
        waitFor("doors unlocked")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Lock"))
        click("Lock")
        compose.waitUntil(10_000) { stub.store.list("vehicle/$vid/commands").any { it.get("command").asString == "lock" } }
        clickTab("Trips")
        clickTab("Overview")
        waitFor("doors locked")
        assertEquals("completed", stub.store.list("vehicle/$vid/commands").single().get("status").asString)
    }

    @Test
    fun climateSchedulesAreAddedToggledAndDeleted() {
        signIn("cleo")
        val vid = devices.addVehicle("cleo", "Red Car", "Fiat", "500e", 2023)
        openFromDrawer("My vehicles")
        waitFor("Red Car")
        clickTab("Settings")
        click("Climate")
        clickDescription("Add Climate Schedules")
        fill("Name" to "Morning", "Departure (HH:mm)" to "07:30", "Target °F" to "70")
        click("Save")
        waitFor("Depart: 07:30")
        clickDescription("Toggle")
        waitFor("OFF")
        assertEquals(false, stub.store.list("vehicle/$vid/climate/schedules").single().get("is_active").asBoolean)
        click("Delete")
        waitFor("No climate schedules")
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
        assertEquals(stub.store.list("camera_sites").single().get("id"), camera.get("site_id"))
    }

    @Test
    fun aPtzPresetMovesTheCamerasReportedPosition() {
        signIn("pia")
        val site = stub.store.add("camera_sites", com.google.gson.JsonObject().apply { addProperty("name", "Yard") })
        stub.store.add("cameras", com.google.gson.JsonObject().apply { addProperty("name", "Mast cam"); add("site_id", site.get("id")) })
        openFromDrawer("Cameras")
        clickTab("Cameras")
        waitFor("Mast cam")
        click("Mast cam")
        clickTab("Ptz")
        clickDescription("Pan right")
        val camera = { stub.store.list("cameras").single() }
        compose.waitUntil(10_000) { camera().get("pan_position")?.asDouble == 0.1 }
        clickDescription("Add Presets")
        fill("Preset name" to "Gate")
        click("Save")
        waitFor("Gate")
        clickDescription("Home")
        compose.waitUntil(10_000) { camera().get("pan_position").asDouble == 0.0 }
        click("Go")
        compose.waitUntil(10_000) { camera().get("pan_position").asDouble == 0.1 }
        clickDescription("Refresh position")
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
        assertEquals("landed", stub.store.list("drone_flights").single().get("end_reason").asString)
    }

    @Test
    fun droneCommandsNeedAConnectedDrone() {
        signIn("nell")
        openFromDrawer("Drone")
        clickTab("Controls")
        click("Takeoff")
        waitFor("takeoff: Command failed: 409")
        assertEquals("landed", droneFlying())
    }
}
