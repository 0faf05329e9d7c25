package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateRecallRequest
import info.garteria.app2.data.model.VehicleCreateSharingRequest
import info.garteria.app2.data.model.VehicleRecall
import info.garteria.app2.data.model.VehicleSharing
import info.garteria.app2.data.model.VehicleSoftwareUpdate
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared wherever this is injected. It keeps no state besides the API service.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService,
) {

    /**
     * Lists the sharings of vehicle id. The outcome comes back as a Result from safeApiCall.
     */
    suspend fun listSharing(id: String):Result<List<VehicleSharing>> =
        safeApiCall { api.listSharing(id) }

    suspend fun createSharing(
        id: String,
        request: VehicleCreateSharingRequest,
    ):Result<VehicleSharing> =
        safeApiCall { api.createSharing(id, request) }

    /**
     * Updates sharing sId of vehicle id. The body reuses the create request type, so an update
     * sends the same fields as a creation.
     */
    suspend fun updateSharing(
        id: String,
        sId: String,
        request: VehicleCreateSharingRequest,
    ):Result<VehicleSharing> =
        safeApiCall { api.updateSharing(id, sId, request) }

    /**
     * Lists the recalls of a vehicle.
     */
    suspend fun listRecalls(id: String):Result<List<VehicleRecall>> =
        safeApiCall { api.listRecalls(id) }

    /**
     * Creates a recall entry for a vehicle.
     */
    suspend fun createRecall(
        id: String,
        request: CreateRecallRequest,
    ):Result<VehicleRecall> =
        safeApiCall { api.createRecall(id, request) }

    /**
     * Lists the software updates of a vehicle.
     */
    suspend fun listSoftwareUpdates(id: String):Result<List<VehicleSoftwareUpdate>> =
        safeApiCall { api.listSoftwareUpdates(id) }
}
