package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateGeofenceRequest
import info.garteria.app2.data.model.VehicleGeofence
import info.garteria.app2.data.model.VehicleGeofenceEvent
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Every method hands back its outcome as a Result from the safeApiCall wrappers.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService,
) {
    // ── Geofences ────────────────────────────────────────────────────────────

    suspend fun createGeofence(
        id: String,
        request: CreateGeofenceRequest,
    ): Result<VehicleGeofence> = safeApiCall { api.createGeofence(id, request) }

    /**
     * Update takes the same request type as create, so the whole geofence definition is sent again
     * rather than only the changed fields.
     */
    suspend fun updateGeofence(
        id: String,
        gId: String,
        request: CreateGeofenceRequest,
    ): Result<VehicleGeofence> = safeApiCall { api.updateGeofence(id, gId, request) }

    /**
     * Deleting yields no geofence, so this goes through the Unit wrapper and callers get
     * Result<Unit>.
     */
    suspend fun deleteGeofence(
        id: String,
        gId: String,
    ): Result<Unit> = safeApiCallUnit { api.deleteGeofence(id, gId) }

    // ── Geofence Events ──────────────────────────────────────────────────────

    suspend fun listGeofenceEvents(
        id: String,
        from: String? = null,
        to: String? = null,
    ): Result<List<VehicleGeofenceEvent>> =
        safeApiCall { api.listGeofenceEvents(id, from, to) }

    /**
     * The acknowledged event comes back in the Result.
     */
    suspend fun ackGeofenceEvent(
        id: String,
        eId: String,
    ): Result<VehicleGeofenceEvent> =
        safeApiCall { api.ackGeofenceEvent(id, eId) }
}
