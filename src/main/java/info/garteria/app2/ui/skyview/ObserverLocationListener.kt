/*
 * Writes each location fix into three Compose double states for latitude, longitude and elevation,
 * so composables that read them recompose on every fix.
 */
package info.garteria.app2.ui.skyview

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import androidx.compose.runtime.MutableDoubleState

class ObserverLocationListener(
    private val observerLatitude: MutableDoubleState,
    private val observerLongitude: MutableDoubleState,
    private val observerElevation: MutableDoubleState
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Each fix overwrites all three values. Elevation takes Location.altitude in metres, which
        // is 0.0 when the fix carries no altitude.
        observerLatitude.doubleValue = location.latitude
        observerLongitude.doubleValue = location.longitude
        observerElevation.doubleValue = location.altitude
    }

    @Deprecated("Deprecated in API")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    /**
     * Provider and status changes are ignored, so the last fix stays in place when a provider goes
     * away.
     */
    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }
}
