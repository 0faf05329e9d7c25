/*
 * Tests the home boards and pins, the settings screen's persistence, export and import, and the
 * network screen's diagnostics, scanning and connecting. Board and pin changes are checked on
 * screen and in the stub's store, and waitForServer polls the store for writes that land later.
 * Diagnostics reach a local socket named by two system properties, which are cleared after each
 * test. The Wi-Fi tests set scan results, scan refusal and connection info on Robolectric's
 * WifiManager shadow, and fire ConnectivityManager callbacks by hand.
 */
package info.garteria.app2.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.AppUiTest
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo

/** The home board, the settings screen and the network screen. */
class HomeTest : AppUiTest() {
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun clearProbe() {
        // Cleared after each test, so the next one uses the default probe target.
        System.clearProperty("info.garteria.app2.probe.host")
        System.clearProperty("info.garteria.app2.probe.port")
    }

    /**
     * hasSetTextAction narrows the match to the editable field whose label is field, not to a
     * title with the same words.
     */
    private fun type(field: String, text: String) = compose.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)

    private fun waitForSwitch(label: String, state: ToggleableState) = compose.waitUntil(10_000) {
        // Needs one node with both the label and the toggle state, so the switch has to be merged
        // with its label.
        compose.onAllNodes(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.ToggleableState, state)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun newBoard(name: String) {
        // A refresh of the home from the server, still running from the start, would replace the
        // boards with a list fetched before the new one: Refresh shows its bar until it is over.
        clickDescription("Refresh")
        // No node with a progress range left means the refresh is over; it may take up to 20 s.
        compose.waitUntil(20_000) { compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty() }
        clickDescription("New board")
        type("Board name", name)
        click("Save")
        // Waiting for the dialog to close first keeps waitFor(name) from matching the text typed
        // into the dialog.
        waitForGone("Board name")
        waitFor(name)
    }

    private fun addNote(text: String) {
        clickDescription("Add pin")
        type("Note", text)
        click("Add")
        // The dialog must close first, so that waitFor finds the note on the board and not in the
        // field.
        waitForGone("Add pin")
        waitFor(text)
    }

    private fun clickScrolled(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Scrolls the one node able to scroll to a child until the text is there, which a lazy list
     * needs for rows not yet composed; onNode fails if no such node or more than one is found.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    @Test
    fun aNewBoardAndANotePinOnItShowOnHomeAndLiveOnTheServer() {
        val userId = signIn("hana")
        newBoard("Garden")
        click("Garden")
        addNote("Water the roses")

        // single() fails on none or duplicates: exactly one board and one pin must be stored.
        val board = stub.store.list("home_boards").single()
        val pin = stub.store.list("home_pins").single()
        assertEquals(userId, board.get("userId").asString)
        assertEquals(board.get("id").asString, pin.get("boardId").asString)
        assertEquals("note", pin.get("pinType").asString)
    }

    @Test
    fun aPinMovedToAnotherBoardLeavesTheFirstAndAnArchivedOneLeavesItsBoard() {
        signIn("ivo")
        newBoard("Work")
        newBoard("Trips")
        click("Work")
        addNote("Book ferry")
        click("Book ferry")
        clickScrolled("To Trips")
        waitForGone("Book ferry")
        // trips is the board's id as a JsonElement, compared by equality with the pin's boardId
        // below.
        val trips = stub.store.list("home_boards").single { it.get("title").asString == "Trips" }.get("id")
        // The move is saved on the server after the screen updates, so the store is polled.
        waitForServer { stub.store.list("home_pins").single().get("boardId") == trips }

        click("Trips")
        waitFor("Book ferry")
        click("Book ferry")
        clickScrolled("Archive")
        waitForGone("Book ferry")
        // isArchived may be missing until the pin is archived, hence the safe call.
        waitForServer { stub.store.list("home_pins").single().get("isArchived")?.asBoolean == true }
    }

    @Test
    fun aLinkThatIsNotOneShowsTheServersErrorText() {
        signIn("lina")
        clickDescription("Add pin")
        click("Link")
        type("URL", "not a link at all")
        click("Add")
        waitFor("Not a valid URL")
    }

    @Test
    fun aChangedSettingIsKeptAcrossARestartAndResetRestoresTheDefault() {
        signIn("sami")
        openFromDrawer("Settings")
        waitFor("Privacy Settings")
        click("Privacy Settings")
        scrollTo("Show email")
        click("Show email")
        waitForSwitch("Show email", ToggleableState.On)

        // Recreating the activity restarts the screen, so the switch must come back from stored
        // settings.
        compose.activityRule.scenario.recreate()
        // The menu button shows once the screen is back, before the drawer is used.
        waitForDescription("Menu")
        openFromDrawer("Settings")
        waitFor("Privacy Settings")
        click("Privacy Settings")
        waitForSwitch("Show email", ToggleableState.On)

        scrollTo("About")
        click("About")
        scrollTo("Reset")
        click("Reset")
        click("Confirm")
        waitFor("Settings reset to defaults")
        scrollTo("Show email")
        waitForSwitch("Show email", ToggleableState.Off)
    }

    @Test
    fun importingAnExportBringsBackTheChangedSettings() {
        signIn("tara")
        openFromDrawer("Settings")
        scrollTo("About")
        click("About")
        scrollTo("Export")
        click("Export")
        waitFor("Exported settings")
        // The export is read from the node holding "autoLockTimeout", its text parts joined; it
        // holds the settings as they were before the changes below.
        val json = compose.onNode(hasText("autoLockTimeout", substring = true)).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("")
        click("Close")
        scrollTo("Privacy Settings")
        click("Privacy Settings")
        scrollTo("Show phone")
        click("Show phone")
        waitForSwitch("Show phone", ToggleableState.On)
        scrollTo("Security")
        click("Security")
        scrollTo("30")
        click("30")
        waitFor("Auto-lock: 30 min")
        scrollTo("Import")
        click("Import")
        type("Settings JSON", json)
        // "Import" labels both the settings entry and the dialog's button; the last node is the
        // button.
        compose.onAllNodes(hasText("Import")).onLast().performClick()
        waitFor("Settings imported successfully")
        scrollTo("Security")
        // 5 min and Show phone off are the values held in the export, so both changes are undone.
        waitFor("Auto-lock: 5 min")
        scrollTo("Show phone")
        waitForSwitch("Show phone", ToggleableState.Off)
    }

    @Test
    fun diagnosticsReachTheProbeWhileItListensAndNotOnceItIsClosed() {
        // Port 0 takes a free port; connections finish in the socket's backlog without accept(),
        // so the probe finds it reachable.
        val listener = ServerSocket(0)
        System.setProperty("info.garteria.app2.probe.host", "127.0.0.1")
        System.setProperty("info.garteria.app2.probe.port", listener.localPort.toString())
        signIn("dina")
        openFromDrawer("Network")
        click("Diagnostics")
        click("Run diagnostics")
        waitFor("Internet: reachable")

        // Once closed, connecting to the port fails and diagnostics report unreachable.
        listener.close()
        click("Run diagnostics")
        waitFor("Internet: unreachable")
    }

    @Test
    fun aScannedNetworkShowsAndConnectingToItReachesTheConnectedState() {
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.NEARBY_WIFI_DEVICES
        )
        val wifi = context.getSystemService(WifiManager::class.java)
        // One WPA2 network, "Orchard", at -50 dBm on 2437 MHz.
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("Orchard", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437)))
        signIn("wes")
        openFromDrawer("Network")
        click("Scan")
        waitFor("Orchard")
        click("Orchard")
        type("Password", "apple-tree")
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // The callbacks registered before Connect are kept, so that only the one Connect adds is
        // fired below.
        val before = connectivity.networkCallbacks.toSet()
        click("Connect")

        // The device joins the network: its Wi-Fi info names it, and the request's callback hears of it.
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("Orchard")
        shadowOf(info).setNetworkId(7)
        shadowOf(wifi).setConnectionInfo(info)
        val network = context.getSystemService(ConnectivityManager::class.java)!!.activeNetwork!!
        // The callback runs on the UI thread, as the system delivers it.
        compose.runOnUiThread { connectivity.networkCallbacks.filter { it !in before }.forEach { it.onAvailable(network) } }
        waitFor("Status: connected to Orchard")
        // Connected, the screen offers Disconnect.
        compose.onNodeWithText("Disconnect").assertExists()
    }

    @Test
    fun aRefusedScanLeavesScanAvailableAndTheNextScanFindsTheNetwork() {
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.NEARBY_WIFI_DEVICES
        )
        val wifi = context.getSystemService(WifiManager::class.java)
        // the system throttles scans: startScan() refuses and no results broadcast follows
        shadowOf(wifi).setScanResults(emptyList())
        shadowOf(wifi).setStartScanSucceeds(false)
        signIn("wes")
        openFromDrawer("Network")
        click("Scan")
        waitFor("Failed to start WiFi scan")
        // The second scan succeeds and returns the network.
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("Orchard", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437)))
        shadowOf(wifi).setStartScanSucceeds(true)
        click("Scan") // not stuck at a disabled "Scanning"
        waitFor("Orchard")
    }
}
