package info.garteria.app2.ui

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import info.garteria.app2.AppUiTest
import info.garteria.app2.ui.skyview.OfflineSkyDataProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The firmament screen against the stub's chart host and telescope stand-in, and the offline sky. */
class FirmamentTest : AppUiTest() {
    private fun type(label: String, value: String) = compose.onNodeWithText(label).performScrollTo().performTextInput(value)
    private fun enter(label: String, value: String) = compose.onNodeWithText(label).performTextInput(value)
    private fun tap(label: String) = compose.onNodeWithText(label).performScrollTo().performClick()
    /** Waits for a mount position, letting the screen's 2 s position polling run on the paused main looper. */
    private fun waitForPolled(label: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
    private fun clickLast(label: String) = compose.onAllNodesWithText(label).onLast().performScrollTo().performClick()

    private fun openFirmament(user: String) {
        signIn(user)
        openFromDrawer("Firmament")
        waitFor("Sky view")
    }

    @Test
    fun natalChartShowsTheSunsSign() {
        openFirmament("nova")
        tap("Tropical")
        waitFor("Birth Date (YYYY-MM-DD)")
        type("Birth Date (YYYY-MM-DD)", "1990-07-15")
        type("Birth Time (HH:MM, local)", "12:00")
        type("Latitude", "51.5")
        type("Longitude", "-0.1")
        clickLast("Calculate Chart")
        waitFor("Sun in Cancer")
        waitFor("Moon in ")
    }

    @Test
    fun skyViewListsPolarisAndOpensItsCard() {
        openFirmament("stella")
        clickDescription("Set location")
        enter("Latitude", "50.0")
        enter("Longitude", "10.0")
        click("Set")
        click("Open AR sky view")
        // With no rotation sensor the phone looks north, 45° up: Polaris stands at 50° there at any hour.
        waitFor("Polaris")
        click("Polaris")
        waitFor("Magnitude 1.97")
    }

    @Test
    fun telescopeGotoMovesTheMount() {
        openFirmament("galileo")
        tap("Equipment")
        clickLast("Add connection")
        enter("Name", "Backyard")
        enter("Equipment id", "cpc800")
        click("Create")
        waitFor("Backyard")
        clickLast("Connect")
        waitFor("Position: RA 0.0000  Dec 90.0000")
        type("RA", "5.5")
        type("Dec", "-5.4")
        clickLast("GoTo")
        waitForPolled("Position: RA 5.5000  Dec -5.4000")
        clickLast("Park")
        waitForPolled("(parked)")
        type("RA", "1")
        clickLast("GoTo")
        waitFor("Mount is parked")
    }

    @Test
    fun theCataloguesLoad() {
        val provider = OfflineSkyDataProvider(compose.activity)
        runBlocking { provider.loadCatalogs() }
        assertFalse(provider.lastError, provider.loadFailed)
        assertTrue(provider.isReady && provider.fullCatalogReady)
    }
}
