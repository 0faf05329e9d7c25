package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateAccessKeyRequest
import info.garteria.app2.data.model.VehicleAccessKey
import info.garteria.app2.data.model.VehicleGeofence
import info.garteria.app2.data.model.VehicleRemoteCommand
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance that holds no state besides the injected api, so concurrent callers share
 * nothing else.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {
    suspend fun updateCommandStatus(
        id: String, cmdId: String, cmd: VehicleRemoteCommand
    ): Result<VehicleRemoteCommand> =
        safeApiCall { api.updateCommandStatus(id, cmdId, cmd) }

    // Access keys
    suspend fun listKeys(id: String): Result<List<VehicleAccessKey>> =
        safeApiCall { api.listKeys(id) }

    suspend fun createKey(id: String, request: CreateAccessKeyRequest): Result<VehicleAccessKey> =
        safeApiCall { api.createKey(id, request) }

    /**
     * Updates reuse the creation request type, so one set of fields describes both new and changed
     * keys.
     */
    suspend fun updateKey(id: String, kId: String, request: CreateAccessKeyRequest): Result<VehicleAccessKey> =
        safeApiCall { api.updateKey(id, kId, request) }

    /**
     * Revoking returns Result<Unit>, so callers learn only success or failure.
     */
    suspend fun revokeKey(id: String, kId: String): Result<Unit> =
        safeApiCallUnit { api.revokeKey(id, kId) }

    // Geofences
    suspend fun listGeofences(id: String): Result<List<VehicleGeofence>> =
        safeApiCall { api.listGeofences(id) }

}
