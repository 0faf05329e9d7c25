package info.garteria.app2.repository

import info.garteria.app2.data.model.TelescopeCommandLog
import info.garteria.app2.data.model.TelescopeConnectionProfile
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {

    /**
     * The limit defaults to 50 and is passed to the API unchecked.
     */
    suspend fun getCommandLog(connectionId: String, limit: Int = 50): Result<List<TelescopeCommandLog>> {
        return safeApiCall { firmamentApi.getCommandLog(connectionId, limit) }
    }

    // ── Connection CRUD ──────────────────────────────────────

    suspend fun getTelescopeConnections(): Result<List<TelescopeConnectionProfile>> {
        return safeApiCall { firmamentApi.getTelescopeConnections() }
    }

    /**
     * Only connectionName and equipmentId are required. Without other arguments the driver is
     * indi_celestron_gps on port 2000, with no GPS and no site coordinates.
     */
    suspend fun createTelescopeConnection(
        connectionName: String,
        equipmentId: String,
        indiDriver: String = "indi_celestron_gps",
        wifiModuleIp: String? = null,
        wifiModulePort: Int = 2000,
        serialPort: String? = null,
        hasGps: Boolean = false,
        siteLatitude: Double? = null,
        siteLongitude: Double? = null,
        siteElevation: Double? = null
    ): Result<Map<String, String>> {
        return safeApiCall {
            firmamentApi.createTelescopeConnection(
                connectionName, equipmentId, indiDriver, wifiModuleIp,
                wifiModulePort, serialPort, hasGps,
                siteLatitude, siteLongitude, siteElevation
            )
        }
    }

    /**
     * Every field except connectionId defaults to null, so a caller can name only the fields it
     * means to send, and all of them are passed on to the API as given.
     */
    suspend fun updateTelescopeConnection(
        connectionId: String,
        connectionName: String? = null,
        wifiModuleIp: String? = null,
        wifiModulePort: Int? = null,
        siteLatitude: Double? = null,
        siteLongitude: Double? = null,
        siteElevation: Double? = null,
        hasGps: Boolean? = null
    ): Result<Map<String, Boolean>> {
        return safeApiCall {
            firmamentApi.updateTelescopeConnection(
                connectionId, connectionName, wifiModuleIp, wifiModulePort,
                siteLatitude, siteLongitude, siteElevation, hasGps
            )
        }
    }
}
