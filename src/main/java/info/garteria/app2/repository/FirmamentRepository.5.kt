package info.garteria.app2.repository

import info.garteria.app2.data.model.TelescopeConnectRequest
import info.garteria.app2.data.model.TelescopeGotoRequest
import info.garteria.app2.data.model.TelescopeSyncRequest
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared by every injection point, so this class keeps no state between calls.
 * Each method only forwards to the API inside safeApiCall and hands back its Result.
 */
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {

    // ========== Телескоп ==========

    suspend fun connectTelescope(request: TelescopeConnectRequest): Result<Map<String, String>> =
        safeApiCall { firmamentApi.connectTelescope(request) }

    /**
     * Disconnect takes the same request type as connect, so the request used to connect can be
     * passed again.
     */
    suspend fun disconnectTelescope(request: TelescopeConnectRequest): Result<Map<String, String>> =
        safeApiCall { firmamentApi.disconnectTelescope(request) }

    suspend fun telescopeGoto(request: TelescopeGotoRequest): Result<Map<String, Any>> =
        safeApiCall { firmamentApi.telescopeGoto(request) }

    suspend fun telescopeGotoObject(connectionId: String, catalogId: String): Result<Map<String, Any>> =
        safeApiCall { firmamentApi.telescopeGotoObject(connectionId, catalogId) }

    suspend fun telescopeSync(request: TelescopeSyncRequest): Result<Map<String, Any>> =
        safeApiCall { firmamentApi.telescopeSync(request) }

    suspend fun telescopeAbort(connectionId: String): Result<Map<String, String>> =
        safeApiCall { firmamentApi.telescopeAbort(connectionId) }
}
