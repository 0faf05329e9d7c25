package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateInsuranceRequest
import info.garteria.app2.data.model.VehicleExpenseSummary
import info.garteria.app2.data.model.VehicleInsurance
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/*
 * Suspending calls that delete and read vehicle expenses and that list, create
 * and update vehicle insurance records, each wrapped in the shared safe API
 * call helpers.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {
    // ═══════════════════════════════════════════════════════════════
    // EXPENSE SUMMARY
    // ═══════════════════════════════════════════════════════════════

    suspend fun getExpenseSummary(id: String, from: String? = null, to: String? = null): Result<VehicleExpenseSummary> =
        safeApiCall { api.getExpenseSummary(id, from, to) }

    /**
     * Goes through the Unit variant of the helper, so the caller gets only success or failure in
     * the Result and no body from the delete. eId picks the expense under vehicle id.
     */
    suspend fun deleteExpense(id: String, eId: String): Result<Unit> =
        safeApiCallUnit { api.deleteExpense(id, eId) }

    // ═══════════════════════════════════════════════════════════════
    // INSURANCE
    // ═══════════════════════════════════════════════════════════════

    suspend fun listInsurance(id: String): Result<List<VehicleInsurance>> =
        safeApiCall { api.listInsurance(id) }

    /**
     * The created record comes back as the Result value, so callers can use it without listing
     * again.
     */
    suspend fun createInsurance(id: String, request: CreateInsuranceRequest): Result<VehicleInsurance> =
        safeApiCall { api.createInsurance(id, request) }

    /**
     * Takes the same request type as create. iId picks which insurance record of vehicle id is
     * replaced.
     */
    suspend fun updateInsurance(id: String, iId: String, request: CreateInsuranceRequest): Result<VehicleInsurance> =
        safeApiCall { api.updateInsurance(id, iId, request) }

}
