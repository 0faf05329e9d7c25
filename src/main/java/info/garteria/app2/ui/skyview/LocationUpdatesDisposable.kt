/*
 * Detaches the observer location listener when a Compose disposable effect ends.
 */
package info.garteria.app2.ui.skyview

import android.location.LocationManager
import androidx.compose.runtime.DisposableEffectResult

class LocationUpdatesDisposable(
    private val locationManager: LocationManager?,
    private val listener: ObserverLocationListener
) : DisposableEffectResult {
    override fun dispose() {
        try {
            // A null manager is skipped, and exceptions from removal are ignored.
            locationManager?.removeUpdates(listener)
        } catch (_: Exception) { }
    }
}
