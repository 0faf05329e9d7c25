package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateAlertRuleRequest
import info.garteria.app2.data.model.VehicleAlertRule
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance; it keeps no state beyond the api reference.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {
    // --- Geofence anlık kontrol ---

    suspend fun checkGeofence(id: String, gId: String, lat: Double, lon: Double): Result<Map<String, Any>> = safeApiCall {
        api.checkGeofence(id, gId, lat, lon)
    }

    // --- Alarm kuralları ---

    suspend fun listAlertRules(id: String): Result<List<VehicleAlertRule>> = safeApiCall {
        api.listAlertRules(id)
    }

    suspend fun createAlertRule(id: String, request: CreateAlertRuleRequest): Result<VehicleAlertRule> = safeApiCall {
        api.createAlertRule(id, request)
    }

    /**
     * Update takes the same request type as create, so both calls send the same rule shape.
     */
    suspend fun updateAlertRule(id: String, rId: String, request: CreateAlertRuleRequest): Result<VehicleAlertRule> = safeApiCall {
        api.updateAlertRule(id, rId, request)
    }

    /**
     * Uses the Unit variant because a delete returns no rule to hand back; success carries only
     * Unit.
     */
    suspend fun deleteAlertRule(id: String, rId: String): Result<Unit> = safeApiCallUnit {
        api.deleteAlertRule(id, rId)
    }
}
