/*
 * Exercises the weather screens, ionosphere forecasts, HF tracking, radio devices and the HF radio
 * service against the stub. Stations, observations, soundings and deliveries are seeded through
 * stub.weather before a screen loads. Most tests seed data, open a screen from the drawer, act,
 * then wait for text. The last test also starts HFRadioService by hand under Robolectric with a
 * Js8Call helper listening. It checks that, while HF radio is enabled, the screen's requests
 * travel as messages through it, and that they stop once it is disabled.
 */
package info.garteria.app2.ui

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.AppUiTest
import info.garteria.app2.network.JS8CallStatus
import info.garteria.app2.network.RadioType
import info.garteria.app2.service.HFRadioService
import info.garteria.app2.stubs.Js8Call
import info.garteria.app2.viewmodels.SettingsViewModel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Weather, ionosphere, HF tracking and the HF radio service, through the app against the stub. */
class WeatherTest : AppUiTest() {
    /**
     * A getter, so each use reads the stub's current weather part.
     */
    private val weather get() = stub.weather

    /** Scrolls the screen's list to the text once it is there. */
    private fun scrollTo(text: String) = compose.waitUntil(10_000) {
        // performScrollToNode throws until the target exists; runCatching turns that into a retry
        // for up to 10 s. Only the first scrollable node is used.
        runCatching { compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    @Test
    fun addedLocationShowsItsConditionsAndTheUnitToggleConvertsThem() {
        val userId = signIn("wendy")
        weather.put("stations", mapOf("stationId" to "st1", "name" to "Harbor", "stationType" to "personal", "lat" to 52.5, "lon" to 13.4))
        // observedAt is the current time, and the reading is 20 °C with a description that the
        // screen shows below.
        weather.put("observations", mapOf("stationId" to "st1", "observedAt" to System.currentTimeMillis(), "tempC" to 20.0, "weatherDescription" to "Clear sky"))
        openFromDrawer("Weather")
        waitFor("No weather locations")
        click("Add Location")
        compose.onNodeWithText("Label").performTextInput("Home")
        compose.onNodeWithText("Latitude").performTextInput("52.52")
        compose.onNodeWithText("Longitude").performTextInput("13.40")
        click("Save")
        // 20 °C appears as 68°F, since 20 × 9/5 + 32 = 68, so Fahrenheit is shown first here.
        waitFor("68°F")
        waitFor("Clear sky")
        // Reads the stored locations while holding the stub's lock.
        val stored = synchronized(stub) { stub.store.list("weatherLocations:$userId") }
        assertEquals("Home", stored.single().get("label").asString)
        // The add also reloads the locations, which sets the unit back to the primary's: the menu
        // lists the location once that reload has answered, so the toggle waits for it.
        clickDescription("Locations")
        waitForDescription("Selected")
        clickDescription("Selected")
        // Clicking the °F control switches the unit, so the same reading is shown as 20°C.
        click("°F")
        waitFor("20°C")
        clickDescription("Locations")
        clickDescription("Edit location")
        // The old label is cleared first; otherwise the new text would be added to it.
        compose.onNodeWithText("Label").performTextClearance()
        compose.onNodeWithText("Label").performTextInput("Cabin")
        click("Save")
        waitFor("Cabin")
    }

    @Test
    fun localStationsScreenShowsTheStationsPassesPutIn() {
        val userId = signIn("lena")
        weather.put("weatherLocations:$userId", mapOf("label" to "Roof", "lat" to 0.0, "lon" to 5.0, "isPrimary" to true))
        weather.put("localStations", mapOf("id" to "ls1", "name" to "Roof RPi", "stationType" to "rpi_receiver", "lat" to 0.0, "lon" to 5.0))
        // The pass runs from 0 to 600000 ms, that is 10 minutes, for the station ls1 seeded above.
        weather.put("localPasses", mapOf("stationId" to "ls1", "satellite" to "NOAA 19", "passStart" to 0L, "passEnd" to 600_000L, "maxElevation" to 71))
        openFromDrawer("Weather")
        waitFor("Roof")
        scrollTo("Local stations")
        click("Local stations")
        waitFor("Roof RPi")
        waitFor("NOAA 19")
    }

    @Test
    fun propagationForecastForTwoPointsShowsItsResultOrWhyNot() {
        val userId = signIn("petra")
        weather.put("weatherLocations:$userId", mapOf("label" to "Field", "lat" to 0.0, "lon" to 5.0, "isPrimary" to true))
        openFromDrawer("Weather")
        waitFor("Field")
        scrollTo("Ionosphere")
        click("Ionosphere")
        waitFor("Soundings")
        scrollTo("Calculate Forecast")
        // The first Lat and Lon fields take one end at 0,0 and the second pair the other end at
        // 0,10.
        compose.onAllNodesWithText("Lat")[0].performTextInput("0")
        compose.onAllNodesWithText("Lon")[0].performTextInput("0")
        compose.onAllNodesWithText("Lat")[1].performTextInput("0")
        compose.onAllNodesWithText("Lon")[1].performTextInput("10")
        compose.onNodeWithText("Calculate Forecast").performScrollTo().performClick()
        // With no soundings stored, the forecast shows why it cannot be made.
        waitFor("No ionosonde soundings")
        // A sounding is then stored and the same request repeated, which now yields a result.
        weather.put("soundings", mapOf("stationCode" to "AS00Q", "lat" to 1.0, "lon" to 5.0, "soundingTime" to 0L, "fof2" to 7.0, "hmf2" to 300.0))
        compose.onNodeWithText("Calculate Forecast").performScrollTo().performClick()
        // 1112 km is 10° of longitude along the equator: 10 × π/180 × 6371 km ≈ 1111.95, rounded
        // to 1112.
        scrollTo("1112 km")
        waitFor("1112 km")
        waitFor("Reliability")
    }

    @Test
    @Config(qualifiers = "h1600dp") // a tall screen, so that the drawer's later entries show
    fun hfDeliveryShowsItsEtaAndAStandingOneNone() {
        signIn("hank")
        weather.addDelivery("W1AW", 0.0, 0.0, 60.0, 0.0, 0.5, "Depot")
        // This delivery differs from W1AW's only in its third value, 0.0 instead of 60.0, and the
        // screen then shows its ETA as unknown.
        weather.addDelivery("K2XX", 0.0, 0.0, 0.0, 0.0, 0.5, "Yard")
        openFromDrawer("HF tracking")
        waitFor("W1AW → Depot")
        click("W1AW → Depot")
        waitFor("ETA: 55 min")
        waitFor("Distance: 55.6 km")
        click("K2XX → Yard")
        waitFor("ETA: unknown")
    }

    @Test
    fun radioDeviceAddedAndReportedTransmissionShowFilteredByDirection() {
        val userId = signIn("rita")
        openFromDrawer("Radio")
        click("Add device")
        compose.onNodeWithText("Address").performTextInput("AA:BB")
        compose.onNodeWithText("Name").performTextInput("Rig one")
        click("OK")
        waitFor("Rig one · hf_radio")
        waitFor("1 devices")
        // The store keeps radio devices per user; the address typed above must be stored as
        // device_address.
        assertEquals("AA:BB", synchronized(stub) { stub.store.list("radioDevices:$userId") }.single().get("device_address").asString)
        click("TRANSMISSIONS")
        click("Report transmission")
        compose.onNodeWithText("Remote callsign").performTextInput("DL1ABC")
        click("OK")
        waitFor("DL1ABC")
        // Filtering to RX must hide DL1ABC, the transmission just reported.
        click("RX")
        waitForGone("DL1ABC")
    }

    @Test
    fun hfRadioSettingStartsTheServiceWhoseTransmissionReachesJs8Call() {
        // use closes the Js8Call helper when the block ends, including when an assertion fails.
        Js8Call(7_078_000).use { js8 ->
            val userId = signIn("hal")
            val app = ApplicationProvider.getApplicationContext<Application>()
            val settings = ViewModelProvider(compose.activity)[SettingsViewModel::class.java]
            // Turning the setting on through the activity's view model is expected to make the app
            // start HFRadioService.
            settings.setHfRadioEnabled(true)
            var started: Intent? = null
            waitForServer(10_000) {
                // nextStartedService removes each intent as it is read, so the elvis keeps a
                // matching intent found earlier instead of losing it to a later null.
                started = shadowOf(app).nextStartedService?.takeIf { it.component?.className == HFRadioService::class.java.name } ?: started
                started != null
            }
            assertEquals(HFRadioService.ACTION_START_RADIO, started!!.action)
            // Robolectric does not run a started service by itself, so the captured intent is used
            // to create and start it by hand.
            val controller = Robolectric.buildService(HFRadioService::class.java, started).create().startCommand(0, 1)
            val service = controller.get()
            // Connected, the modem asks JS8Call for the dial frequency: 7.078 MHz is an HF rig.
            waitForServer(10_000) { service.getRadioStatus() == JS8CallStatus.CONNECTED && service.getRadioType() == RadioType.GENERIC }
            // sendHFMessage suspends, so runBlocking waits for its Boolean result.
            assertTrue(runBlocking { service.sendHFMessage("W1AW", "QSL 73") })
            // The helper must hear the destination, MSG and the text, in that order.
            assertTrue(js8.awaitTransmission("W1AW MSG QSL 73", 5_000))
            // With HF radio connected, the screen's requests go as packets to the gateway, whose answers the modem hears.
            openFromDrawer("Weather")
            // Waits up to 60 s, longer than the other waits, for this load over the radio path.
            waitFor("No weather locations", 60_000)
            assertTrue(js8.log().any { it.startsWith("${Js8Call.GATEWAY} MSG DATA:") })
            // Both the gateway's outgoing data and an answer starting with RSP: must appear in the
            // helper's log.
            assertTrue(js8.log().any { it.startsWith("RSP:") })

            settings.setHfRadioEnabled(false)
            // Turning the setting off must stop the service.
            waitForServer(10_000) { shadowOf(app).nextStoppedService?.component?.className == HFRadioService::class.java.name }
            // As on a loaded phone, the service's worker threads are busy while it is destroyed, so its disconnect runs after onDestroy.
            val release = CountDownLatch(1)
            // One task for each thread of Dispatchers.Default, which has as many threads as there
            // are processors and at least two, so all of its threads are blocked.
            val workers = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
            val busy = CountDownLatch(workers)
            repeat(workers) { CoroutineScope(Dispatchers.Default).launch { busy.countDown(); release.await() } }
            // Makes sure every task is blocking before the service is destroyed.
            assertTrue(busy.await(5, TimeUnit.SECONDS))
            // destroy runs while no Default thread is free; only after the release can work queued
            // there run, such as the disconnect checked next.
            controller.destroy()
            release.countDown()
            waitForServer(5_000) { service.getRadioStatus() == JS8CallStatus.DISCONNECTED }
            // Switched off, the screen's requests go over the network.
            weather.put("weatherLocations:$userId", mapOf("label" to "Field", "lat" to 0.0, "lon" to 5.0, "isPrimary" to true))
            // Counts the log entries first; the same count after the screen has loaded shows that
            // nothing went over the radio.
            val heard = js8.log().size
            clickDescription("Back")
            openFromDrawer("Weather")
            waitFor("Field")
            assertEquals(heard, js8.log().size)
        }
    }
}
