package info.garteria.app2.repository

import info.garteria.app2.data.model.SendCommandRequest
import info.garteria.app2.data.model.VehicleRemoteCommand
import info.garteria.app2.data.model.VehicleTpmsReading
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for vehicle data. Covers suspending calls that delete fuel logs,
 * read TPMS history and latest readings, send remote commands and list those commands.
 */
@Singleton
class VehicleRepository @Inject constructor(private val api: VehicleApiService) {



    /** Delete one fuel log entry of a vehicle. */
    suspend fun deleteFuelLog(id: String, fId: String): Result<Unit> =
        safeApiCallUnit { api.deleteFuelLog(id, fId) }


    // ── TPMS ──────────────────────────────────────────────────────────────

    /** Fetch historical TPMS (tyre pressure) readings for a vehicle. */
    suspend fun getTpmsHistory(id: String, from: String? = null, to: String? = null): Result<List<VehicleTpmsReading>> =
        safeApiCall { api.getTpmsHistory(id, from, to) }

    /** Fetch the most recent TPMS reading for a vehicle. */
    suspend fun getLatestTpms(id: String): Result<VehicleTpmsReading> =
        safeApiCall { api.getLatestTpms(id) }


    // ── Remote Commands ───────────────────────────────────────────────────

    /** Send a remote command to the vehicle. */
    suspend fun sendCommand(id: String, request: SendCommandRequest): Result<VehicleRemoteCommand> =
        safeApiCall { api.sendCommand(id, request) }

    /** Retrieve the commands sent to a vehicle, optionally limited in number. */
    suspend fun listCommands(id: String, limit: Int? = null): Result<List<VehicleRemoteCommand>> =
        safeApiCall { api.listCommands(id, limit) }

}
