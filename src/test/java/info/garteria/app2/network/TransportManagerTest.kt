package info.garteria.app2.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class TransportManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    /** Makes the default network carry [transport], with or without internet access. */
    private fun defaultNetwork(transport: Int, internet: Boolean = true) {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        if (internet) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps)
    }

    @Test
    fun ionosphereBeatsWifiBeatsCellular() {
        val manager = TransportManager(context)
        defaultNetwork(NetworkCapabilities.TRANSPORT_WIFI)
        // JS8Call answering on its local API port wins over any internet link
        ServerSocket().use { js8call ->
            js8call.reuseAddress = true
            js8call.bind(InetSocketAddress("127.0.0.1", 2442))
            assertEquals(TransportMethod.Ionosphere, manager.selectBestTransport())
        }
        assertEquals(TransportMethod.WiFi, manager.selectBestTransport())
        defaultNetwork(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertEquals(TransportMethod.Cellular, manager.selectBestTransport())
        assertEquals(TransportMethod.Cellular, manager.activeTransport.value)
    }

    @Test
    fun noTransportWithoutInternetOrNetwork() {
        val manager = TransportManager(context)
        // a WiFi link that does not reach the internet (captive portal, local-only AP) does not count
        defaultNetwork(NetworkCapabilities.TRANSPORT_WIFI, internet = false)
        assertEquals(TransportMethod.None, manager.selectBestTransport())
        defaultNetwork(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertEquals(TransportMethod.Cellular, manager.selectBestTransport())
        // going offline (no default network at all) drops the active transport too
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(TransportMethod.None, manager.selectBestTransport())
        assertEquals(TransportMethod.None, manager.activeTransport.value)
    }
}
