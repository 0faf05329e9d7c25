/*
 * Wraps the drone endpoints of ApiService as suspend functions that return Kotlin Result values
 * instead of throwing. Most methods pass their Retrofit call to safeApiCall, which unwraps the
 * DroneResponse envelope (the success flag, data and error fields) into success or failure.
 * observeStatus builds on getStatus to poll status as a Flow. sendCommand skips the envelope and
 * returns the raw response text instead. The repository holds no state of its own, so its calls
 * can be made in any order.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateDroneRouteRequest
import info.garteria.app2.data.model.CreateDroneUnitRequest
import info.garteria.app2.data.model.DroneAlert
import info.garteria.app2.data.model.DroneBridgeStatus
import info.garteria.app2.data.model.DroneCommandRequest
import info.garteria.app2.data.model.DroneCreateScheduleRequest
import info.garteria.app2.data.model.DroneFlight
import info.garteria.app2.data.model.DroneFlightVideo
import info.garteria.app2.data.model.DroneLiveVideo
import info.garteria.app2.data.model.DronePatrolRoute
import info.garteria.app2.data.model.DroneResponse
import info.garteria.app2.data.model.DroneSchedule
import info.garteria.app2.data.model.DroneTelemetry
import info.garteria.app2.data.model.DroneUnit
import info.garteria.app2.data.model.EndFlightRequest
import info.garteria.app2.data.model.StartFlightRequest
import info.garteria.app2.network.ApiService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Drone repository - handles all drone API interactions.
 */
@Singleton
class DroneRepository @Inject constructor(
    private val apiService: ApiService
) {

    // ── Safe API call helper ──

    private suspend fun <T> safeApiCall(
        call: suspend () -> Response<DroneResponse<T>>
    ): Result<T> {
        // Any exception thrown by the request or its parsing comes back as a failure from the
        // catch below, so callers only ever see a Result.
        return try {
            val response = call()
            if (response.isSuccessful) {
                val body = response.body()
                // All three checks must pass: a 2xx reply whose body is {success=false} or
                // {success=true, data=null} is still a failure.
                if (body != null && body.success && body.data != null) {
                    Result.success(body.data)
                } else {
                    // Uses the server's error text when present; a null body, or a body with no
                    // error field, gives "Unknown error".
                    Result.failure(Exception(body?.error ?: "Unknown error"))
                }
            } else {
                // A non-2xx reply has no parsed envelope, so the message is built from the status
                // line, for example "HTTP 503: Service Unavailable".
                Result.failure(Exception("HTTP ${response.code()}: ${response.message()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ── Units ──

    suspend fun getUnits(): Result<List<DroneUnit>> {
        return safeApiCall { apiService.getDroneUnits() }
    }

    // ── Status ──

    suspend fun getStatus(): Result<DroneBridgeStatus> {
        return safeApiCall { apiService.getDroneStatus() }
    }

    /**
     * A cold flow, so each collector runs its own polling loop, and the loop ends only when the
     * collector is cancelled. A failed fetch is emitted as a failure rather than thrown, so
     * polling goes on after errors. The delay starts only after each fetch returns, so with the
     * default 2000 ms and a 300 ms request, results arrive about every 2.3 s.
     */
    fun observeStatus(intervalMs: Long = 2000): Flow<Result<DroneBridgeStatus>> = flow {
        while (true) {
            emit(getStatus())
            delay(intervalMs)
        }
    }

    // ── Telemetry ──

    suspend fun getTelemetry(
        unitId: String,
        limit: Int = 100,
        since: Long? = null
    ): Result<List<DroneTelemetry>> {
        return safeApiCall { apiService.getDroneTelemetry(unitId, limit, since) }
    }

    // ── Flights ──

    suspend fun getFlights(limit: Int = 50): Result<List<DroneFlight>> {
        return safeApiCall { apiService.getDroneFlights(limit) }
    }

    // ── Routes ──

    suspend fun getRoutes(): Result<List<DronePatrolRoute>> {
        return safeApiCall { apiService.getDroneRoutes() }
    }

    // ── Alerts ──

    suspend fun getAlerts(
        unacked: Boolean = false,
        limit: Int = 50
    ): Result<List<DroneAlert>> {
        // When unacked is false, null is passed, and Retrofit leaves out a query parameter whose
        // value is null, so the server applies its own default rather than getting "false".
        return safeApiCall { apiService.getDroneAlerts(if (unacked) "true" else null, limit) }
    }

    suspend fun acknowledgeAlert(alertId: String): Result<Map<String, Any>> {
        return safeApiCall { apiService.ackDroneAlert(alertId) }
    }

    // ── Drone Detail ──

    suspend fun getUnit(unitId: String): Result<DroneUnit> {
        return safeApiCall { apiService.getDroneUnit(unitId) }
    }

    // ── Drone CRUD ──

    suspend fun createUnit(request: CreateDroneUnitRequest): Result<Map<String, Any>> {
        return safeApiCall { apiService.createDroneUnit(request) }
    }

    // ── Flight Detail & Video ──

    suspend fun getFlight(flightId: String): Result<DroneFlight> {
        return safeApiCall { apiService.getDroneFlight(flightId) }
    }

    suspend fun getFlightVideo(flightId: String): Result<DroneFlightVideo> {
        return safeApiCall { apiService.getDroneFlightVideo(flightId) }
    }

    // ── Flight Commands ──

    suspend fun startFlight(request: StartFlightRequest): Result<Map<String, Any>> {
        return safeApiCall { apiService.startDroneFlight(request) }
    }

    suspend fun endFlight(
        flightId: String,
        request: EndFlightRequest
    ): Result<Map<String, Any>> {
        return safeApiCall { apiService.endDroneFlight(flightId, request) }
    }

    // ── Route Commands ──

    suspend fun createRoute(request: CreateDroneRouteRequest): Result<Map<String, Any>> {
        return safeApiCall { apiService.createDroneRoute(request) }
    }

    // ── Schedules ──

    suspend fun getSchedules(): Result<List<DroneSchedule>> {
        return safeApiCall { apiService.getDroneSchedules() }
    }

    suspend fun createSchedule(request: DroneCreateScheduleRequest): Result<Map<String, Any>> {
        return safeApiCall { apiService.createDroneSchedule(request) }
    }

    // ── Commands ──

    suspend fun sendCommand(action: String, params: Map<String, Any>? = null): Result<Map<String, Any>> {
        // The endpoint returns a raw body rather than a DroneResponse envelope, so safeApiCall
        // cannot be used here, and any 2xx reply with a body counts as success.
        return try {
            val response = apiService.sendDroneCommand(
                DroneCommandRequest(action = action, params = params)
            )
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // string() reads the whole body into memory and can only be read once. The
                    // text is passed back unparsed under "raw", and "success" is always true on
                    // this path.
                    Result.success(mapOf("success" to true, "raw" to body.string()))
                } else {
                    Result.failure(Exception("Empty response"))
                }
            } else {
                // Only the status code is included, so a 500 reply becomes "Command failed: 500".
                Result.failure(Exception("Command failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ── Live Video ──

    suspend fun getLiveVideo(): Result<DroneLiveVideo> {
        return safeApiCall { apiService.getDroneLiveVideo() }
    }
}
