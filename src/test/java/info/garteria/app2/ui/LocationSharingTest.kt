/*
 * Tests location sharing end to end: the screen writes sessions and requests to the stub's store,
 * and MqttLocationService publishes the device's fixes to the stub broker. Robolectric only
 * records the services the app starts, so runServiceIntents drains them and runs
 * MqttLocationService's start commands on one ServiceController, kept in service until the service
 * stops itself or the test ends. deviceAt feeds a GPS fix through the LocationManager shadow on
 * the UI thread. The request tests switch users by logging out and signing in again.
 */
package info.garteria.app2.ui

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import info.garteria.app2.AppUiTest
import info.garteria.app2.R
import info.garteria.app2.service.MqttLocationService
import info.garteria.app2.stubs.MqttBroker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Location sharing: my sessions and the service that publishes my location, requests, who shares with me. */
class LocationSharingTest : AppUiTest() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = app.getSystemService(LocationManager::class.java)!!
    /**
     * Kept across runServiceIntents calls so that a START and a later STOP reach the same service
     * instance; destroyed after each test.
     */
    private var service: ServiceController<MqttLocationService>? = null

    @After
    fun stopService() { service?.destroy() }

    /** Android runs the services the app starts; Robolectric only records them: this runs MqttLocationService's intents. */
    private fun runServiceIntents(): List<String?> =
        generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == MqttLocationService::class.java.name }
            .map { intent ->
                val controller = service ?: Robolectric.buildService(MqttLocationService::class.java, intent).create().also { service = it }
                // generateSequence drains every recorded intent, so those for other services are
                // consumed and dropped; startCommand gets flags 0 and start id 1.
                controller.withIntent(intent).startCommand(0, 1)
                // Once the service has stopped itself it is destroyed and forgotten, so the next
                // START creates a new one.
                if (shadowOf(controller.get()).isStoppedBySelf) { controller.destroy(); service = null }
                // The actions are returned in the order they were started.
                intent.action
            }.toList()

    /** The device's GPS reports a fix at lat/lon (and the main thread runs what it posted, unless idle is false). */
    private fun deviceAt(lat: Double, lon: Double, idle: Boolean = true) {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        }
        compose.runOnUiThread { shadowOf(manager).simulateLocation(fix) }
        // idle runs the listener callbacks the fix posted to the main looper.
        if (idle) shadowOf(Looper.getMainLooper()).idle()
    }

    /** Alice shares her location with Bob, the service publishing it to the stub broker; returns Bob's id. */
    private fun aliceSharesHerLocationWithBob(): String {
        // Points the service at the stub broker.
        System.setProperty("info.garteria.app2.mqtt.location.broker", "tcp://${MqttBroker.HOST}:${MqttBroker.PORT}")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Bob exists before Alice signs in, so his id can be typed in.
        val bobId = addUser("bob")
        signIn("alice")
        openFromDrawer("Location sharing")
        click("Share my location")
        compose.onNodeWithText("User ID").performTextInput(bobId)
        click("Share")
        waitFor("With bob")
        return bobId
    }

    private fun switchUser(user: String) {
        clickDescription("Back")
        // Logs out through the drawer and confirms, then waits for the sign-in screen.
        openFromDrawer(text(R.string.logout))
        click(text(R.string.confirm))
        waitFor(text(R.string.username))
        signIn(user)
    }

    /** Alice asks Bob for his location; Bob signs in and sees her request. */
    private fun aliceAsksBob() {
        val bobId = addUser("bob")
        signIn("alice")
        openFromDrawer("Location sharing")
        click("Requests")
        click("Ask for a location")
        compose.onNodeWithText("User ID").performTextInput(bobId)
        click("Send request")
        waitFor("To bob")
        switchUser("bob")
        openFromDrawer("Location sharing")
        click("Requests")
        waitFor("From alice")
    }

    @Test
    fun sharingMyLocationPublishesItOnTheBrokerWhileTheSessionIsActive() {
        stub.mqtt.start().allow("ypit_app", "YOUR_MQTT_PASSWORD") // the service's own credentials
        val bobId = aliceSharesHerLocationWithBob()
        // The session stored for Alice names Bob as recipient.
        assertEquals(bobId, stub.store.list("location-sessions").single()["recipientId"].asString)
        assertEquals(listOf(MqttLocationService.ACTION_START), runServiceIntents())

        val topic = "owntracks/ypit/alice"
        deviceAt(52.5200, 13.4050)
        // Waits up to 15 s for a message on Alice's topic; single() fails if more than one
        // arrived.
        val payload = JsonParser.parseString(stub.mqtt.awaitPublished(topic, 1, 15_000).single()).asJsonObject
        assertEquals(52.52, payload["lat"].asDouble, 1e-9)
        assertEquals(13.405, payload["lon"].asDouble, 1e-9)

        click("Pause")
        waitFor("Sharing paused")
        assertEquals(listOf(MqttLocationService.ACTION_STOP), runServiceIntents())
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()) // the GPS is let go
        deviceAt(52.5300, 13.4050)
        // Paused, the fix at 52.53 is not published: waiting 1 s for a second message still finds
        // only the first.
        assertEquals(1, stub.mqtt.awaitPublished(topic, 2, 1_000).size)
        click("Resume")
        waitFor("Sharing resumed")
        assertEquals(listOf(MqttLocationService.ACTION_START), runServiceIntents())
        click("Stop")
        waitForGone("With bob")
        assertEquals(listOf(MqttLocationService.ACTION_STOP), runServiceIntents())
        // Stopping deletes the session from the store.
        assertTrue(stub.store.list("location-sessions").isEmpty())
    }

    @Test
    fun theZoneSubscriptionIsMadeOnceTheBrokerIsUpAndLocationsArePublishedOffTheMainThread() {
        aliceSharesHerLocationWithBob()
        assertEquals(listOf(MqttLocationService.ACTION_START), runServiceIntents()) // while the broker is down
        stub.mqtt.start().allow("ypit_app", "YOUR_MQTT_PASSWORD")
        // The service subscribes to Alice's zone topic once the broker is up, within 30 s.
        assertTrue(stub.mqtt.awaitSubscription("ypit/ha/zone/alice", 30_000))
        deviceAt(52.5200, 13.4050, idle = false) // the main thread stays busy waiting for the broker below
        assertEquals(1, stub.mqtt.awaitPublished("owntracks/ypit/alice", 1, 15_000).size)
    }

    @Test
    fun anAcceptedRequestShowsTheSharerAndWhereHeIsToTheAsker() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        aliceAsksBob()
        click("Accept")
        waitForGone("From alice")
        waitForServer(10_000) { // Bob now shares his location with Alice: the service starts and his GPS is read
            // peek leaves the intent queued while checking that the START was issued and the GPS
            // is being read.
            shadowOf(app).peekNextStartedService()?.action == MqttLocationService.ACTION_START &&
                shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty()
        }
        deviceAt(52.5200, 13.4050)
        // Bob's fix is stored under "locations:" and his id.
        waitForServer(10_000) { stub.store.list("locations:" + stub.userId("bob")).isNotEmpty() }
        switchUser("alice")
        openFromDrawer("Location sharing")
        click("Shared with me")
        waitFor("bob")
        // Alice sees Bob's position at five decimals.
        waitFor("52.52000, 13.40500")
        clickDescription("Back")
        openFromDrawer("Map")
        waitFor("bob") // his marker
    }

    @Test
    fun aDeclinedRequestIsGoneAndOpensNoSession() {
        aliceAsksBob()
        click("Decline")
        waitForGone("From alice")
        // Declining deletes the request and opens no session.
        assertTrue(stub.store.list("location-requests").isEmpty())
        assertTrue(stub.store.list("location-sessions").isEmpty())
    }
}
