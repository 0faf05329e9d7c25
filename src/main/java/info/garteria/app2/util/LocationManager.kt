package info.garteria.app2.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.core.content.ContextCompat

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

import android.location.LocationManager as PlatformLocationManager

/**
 * The app's location source for the map and navigation, built on the platform
 * android.location.LocationManager with the GPS and network providers. Fixes from both are merged
 * so that a coarse network fix does not replace a recent, more accurate GPS fix.
 *
 * Without a location permission, or on a device without location service, the update flow ends
 * without a value and [getCurrentLocation] returns null; nothing here throws for that. Only fine
 * permission enables the GPS provider; coarse alone uses the network provider.
 */
@Singleton
class LocationManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val TAG = "LocationManager"
        private const val UPDATE_INTERVAL_MS = 1_000L
        private const val UPDATE_MIN_DISTANCE_M = 0f
        /** A cached fix younger than this is good enough to show as the current location. */
        private const val RECENT_FIX_AGE_MS = 60_000L
        /** How long getCurrentLocation waits for a new fix before falling back to a cached one. */
        private const val CURRENT_FIX_TIMEOUT_MS = 10_000L
        /** A fix this much newer than the held one replaces it whatever its accuracy. */
        private const val SIGNIFICANTLY_NEWER_MS = 10_000L
        /** A same-provider fix up to this much less accurate still replaces an older one. */
        private const val SIGNIFICANTLY_LESS_ACCURATE_M = 200f
    }

    private val platform: PlatformLocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as? PlatformLocationManager

    /**
     * Continuous fixes, about one a second, for as long as the flow is collected; cancelling the
     * collection unregisters from the platform. The first value is the cached fix when it is under
     * a minute old, so the map can show the user before the first new fix arrives.
     */
    fun getLocationUpdates(): Flow<Location> = locationUpdates(startWithCachedFix = true)

    /**
     * One fix for the current position: a cached fix under a minute old if there is one,
     * otherwise the first new fix within 10 s, otherwise the newest cached fix of any age. Null
     * when there is no permission, no location service, or no fix at all.
     */
    suspend fun getCurrentLocation(): Location? {
        val manager = platform ?: return null
        if (!hasAnyPermission()) return null
        val cached = bestCachedFix(manager)
        if (cached != null && ageMs(cached) <= RECENT_FIX_AGE_MS) return cached
        // With every provider switched off no fix can come, so there is nothing to wait for.
        if (usableProviders(manager).none { isEnabled(manager, it) }) return cached
        val fresh = withTimeoutOrNull(CURRENT_FIX_TIMEOUT_MS) {
            locationUpdates(startWithCachedFix = false).first()
        }
        return fresh ?: cached
    }

    private fun locationUpdates(startWithCachedFix: Boolean): Flow<Location> = callbackFlow {
        val manager = platform
        val providers = if (manager != null && hasAnyPermission()) usableProviders(manager) else emptyList()
        if (manager == null || providers.isEmpty()) {
            Log.w(TAG, "No location permission or provider; no location updates")
            close()
            return@callbackFlow
        }

        var held: Location? = null
        if (startWithCachedFix) {
            bestCachedFix(manager)?.takeIf { ageMs(it) <= RECENT_FIX_AGE_MS }?.let {
                held = it
                trySend(it)
            }
        }

        // Callbacks arrive on the main looper, so held is only touched there after this point.
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (isBetterFix(location, held)) {
                    held = location
                    trySend(location)
                }
            }

            // Overridden because before API 30 these are abstract in LocationListener.
            override fun onProviderEnabled(provider: String) = Unit

            override fun onProviderDisabled(provider: String) = Unit

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
        }

        var registered = 0
        for (provider in providers) {
            try {
                // A disabled provider is registered too: it starts delivering once switched on.
                manager.requestLocationUpdates(
                    provider,
                    UPDATE_INTERVAL_MS,
                    UPDATE_MIN_DISTANCE_M,
                    listener,
                    Looper.getMainLooper()
                )
                registered++
            } catch (e: SecurityException) {
                Log.w(TAG, "No permission for provider $provider", e)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Provider $provider not available", e)
            }
        }
        if (registered == 0) {
            close()
            return@callbackFlow
        }

        awaitClose { manager.removeUpdates(listener) }
    }

    private fun hasFinePermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    private fun hasAnyPermission(): Boolean =
        hasFinePermission() ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /** GPS (fine permission only) and network, as far as the device has them. */
    private fun usableProviders(manager: PlatformLocationManager): List<String> {
        val present = try {
            manager.allProviders.toSet()
        } catch (e: RuntimeException) {
            Log.w(TAG, "Could not list location providers", e)
            return emptyList()
        }
        return buildList {
            if (hasFinePermission() && PlatformLocationManager.GPS_PROVIDER in present) {
                add(PlatformLocationManager.GPS_PROVIDER)
            }
            if (PlatformLocationManager.NETWORK_PROVIDER in present) {
                add(PlatformLocationManager.NETWORK_PROVIDER)
            }
        }
    }

    private fun isEnabled(manager: PlatformLocationManager, provider: String): Boolean =
        try {
            manager.isProviderEnabled(provider)
        } catch (e: RuntimeException) {
            false
        }

    /** The best of the providers' cached fixes (passive included), or null. */
    private fun bestCachedFix(manager: PlatformLocationManager): Location? {
        var best: Location? = null
        val providers = usableProviders(manager) + PlatformLocationManager.PASSIVE_PROVIDER
        for (provider in providers) {
            val fix = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            } ?: continue
            if (isBetterFix(fix, best)) best = fix
        }
        return best
    }

    /**
     * Whether candidate should replace current: it is much newer, or more accurate, or newer and
     * not less accurate, or newer from the same provider and not much less accurate.
     */
    private fun isBetterFix(candidate: Location, current: Location?): Boolean {
        if (current == null) return true
        val newerByMs = ageMs(current) - ageMs(candidate)
        if (newerByMs > SIGNIFICANTLY_NEWER_MS) return true
        if (newerByMs < -SIGNIFICANTLY_NEWER_MS) return false
        val isNewer = newerByMs > 0

        // A fix without accuracy counts as the least accurate.
        val candidateAccuracy = if (candidate.hasAccuracy()) candidate.accuracy else Float.MAX_VALUE
        val currentAccuracy = if (current.hasAccuracy()) current.accuracy else Float.MAX_VALUE
        val accuracyDelta = candidateAccuracy - currentAccuracy
        return when {
            accuracyDelta < 0 -> true
            isNewer && accuracyDelta <= 0 -> true
            isNewer && accuracyDelta <= SIGNIFICANTLY_LESS_ACCURATE_M &&
                candidate.provider == current.provider -> true
            else -> false
        }
    }

    /** Age of a fix, from the monotonic clock when the fix carries it, else from wall time. */
    private fun ageMs(location: Location): Long =
        if (location.elapsedRealtimeNanos > 0) {
            (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1_000_000
        } else {
            System.currentTimeMillis() - location.time
        }
}
