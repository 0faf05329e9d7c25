package info.garteria.app2.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.AppUiTest
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** The map: search, route, turns and spoken navigation, against the stub's geocoder and router. */
class MapTest : AppUiTest() {
    private val manager get() = ApplicationProvider.getApplicationContext<Context>().getSystemService(LocationManager::class.java)!!

    private fun fix(lat: Double, lon: Double, accuracyM: Float = 5f) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = accuracyM; time = System.currentTimeMillis()
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    /** The device is at lat/lon with its GPS on and the app allowed to read it. */
    private fun deviceAt(lat: Double, lon: Double) {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lon))
    }

    /** Scrolls the screen's list to the text once it is there. */
    private fun scrollTo(text: String) = compose.waitUntil(10_000) {
        runCatching { compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    @Test
    fun searchAPlaceRouteToItAndHearTheFirstInstruction() {
        deviceAt(52.5200, 13.4050)
        stub.map.addPlace("Museum", "Museum Island, Berlin", 52.5300, 13.4200)
        stub.map.addDeviceTracker("device_tracker.van", "Van", "home", 52.5210, 13.4060)
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        signIn("max")
        openFromDrawer("Map")
        waitFor("Van · home") // the trackers shown load with the screen
        compose.onNodeWithText("Search places").performTextInput("museum")
        click("Search")
        waitFor("Museum Island")
        click("Museum · Museum Island, Berlin")

        // North to the museum's latitude (1.1 km), then east (1.0 km): one right turn.
        waitFor("Route: 2.1 km")
        compose.onNodeWithText("Head north", substring = true).assertExists()
        compose.onNodeWithText("Turn right", substring = true).assertExists()
        compose.onNodeWithText("Save route").performScrollTo().performClick()
        compose.onNodeWithText("Name").performTextInput("Max to the museum")
        click("Save")
        scrollTo("Max to the museum") // the saved routes show the new one at once
        scrollTo("Report")
        click("Report")
        click("hazard")
        scrollTo("hazard · moderate") // the reports near the user show
        scrollTo("Start navigation")
        click("Start navigation")
        // The device's speech engine comes up.
        waitForServer(10_000) { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()!!
        compose.runOnUiThread { shadowOf(tts).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS) }
        // 450 m before the turn: the far announcement of the coming turn.
        compose.runOnUiThread { shadowOf(manager).simulateLocation(fix(52.5260, 13.4050, 3f)) }
        waitForServer(10_000) { // the location fix arrives on the main looper
            shadowOf(tts).spokenTextList.any { it.contains("turn right", ignoreCase = true) }
        }
        waitForServer { stub.store.list("nav-sessions:" + stub.userId("max")).isNotEmpty() } // the session is started beside the speech
    }

    @Test
    fun aTurnFirstAnnouncedAt350MetresIsNotCalledTwoHundredMetresAway() {
        deviceAt(52.5200, 13.4050)
        stub.map.addPlace("Museum", "Museum Island, Berlin", 52.5300, 13.4200)
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        signIn("ida")
        openFromDrawer("Map")
        compose.onNodeWithText("Search places").performTextInput("museum")
        click("Search")
        waitFor("Museum Island")
        click("Museum · Museum Island, Berlin")
        waitFor("Route: 2.1 km")
        scrollTo("Start navigation")
        click("Start navigation")
        waitForServer(10_000) { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()!!
        compose.runOnUiThread { shadowOf(tts).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS) }
        // The first fix is about 350 m before the turn: the far announcement says so, not "200 meters".
        compose.runOnUiThread { shadowOf(manager).simulateLocation(fix(52.52685, 13.4050, 3f)) }
        waitForServer(10_000) { shadowOf(tts).spokenTextList.any { it.contains("turn right", ignoreCase = true) } }
        val spoken = shadowOf(tts).spokenTextList.first { it.contains("turn right", ignoreCase = true) }
        assertTrue(spoken, Regex("In 3\\d\\d meters, turn right.*").matches(spoken))
    }
}
