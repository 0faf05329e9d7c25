package info.garteria.app2.ui

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
