package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateDashcamCameraRequest
import info.garteria.app2.data.model.CreateDashcamEventRequest
import info.garteria.app2.data.model.VehicleAdasEvent
import info.garteria.app2.data.model.VehicleDashcamCamera
import info.garteria.app2.data.model.VehicleDashcamEvent
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared across injections; it holds no state besides the injected api.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {

    /**
     * Updates reuse the create request type, so an update carries the same fields as a create.
     */
    suspend fun updateDashcamCamera(id: String, camId: String, request: CreateDashcamCameraRequest): Result<VehicleDashcamCamera> =
        safeApiCall { api.updateDashcamCamera(id, camId, request) }

    // --- Dashcam Events ---
    suspend fun listDashcamEvents(id: String, type: String? = null, from: String? = null, to: String? = null): Result<List<VehicleDashcamEvent>> =
        safeApiCall { api.listDashcamEvents(id, type, from, to) }

    suspend fun createDashcamEvent(id: String, request: CreateDashcamEventRequest): Result<VehicleDashcamEvent> =
        safeApiCall { api.createDashcamEvent(id, request) }

    /**
     * Only the two ids are passed here; the acknowledgement carries no request body from this
     * side.
     */
    suspend fun ackDashcamEvent(id: String, evId: String): Result<VehicleDashcamEvent> =
        safeApiCall { api.ackDashcamEvent(id, evId) }

    // --- ADAS Events ---
    suspend fun listAdasEvents(id: String, type: String? = null, from: String? = null, to: String? = null): Result<List<VehicleAdasEvent>> =
        safeApiCall { api.listAdasEvents(id, type, from, to) }

}
