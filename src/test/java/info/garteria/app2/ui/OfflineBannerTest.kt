/*
 * Signs a user in, checks no offline text shows, then takes the network away by clearing the
 * ConnectivityManager shadow's active network info and calling onLost on every registered network
 * callback, both on the UI thread; home must then show the offline banner.
 */
package info.garteria.app2.ui

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.AppUiTest
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Home shows the offline banner once the device loses its network. */
class OfflineBannerTest : AppUiTest() {
    @Test
    fun losingTheNetworkShowsTheOfflineBanner() {
        signIn("olaf")
        compose.onNode(androidx.compose.ui.test.hasText("offline", substring = true)).assertDoesNotExist()

        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork!!
        compose.runOnUiThread {
            shadowOf(manager).setActiveNetworkInfo(null)
            shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        }
        waitFor("You're offline")
    }
}
