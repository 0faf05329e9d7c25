package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateExpenseRequest
import info.garteria.app2.data.model.VehicleAlertHistory
import info.garteria.app2.data.model.VehicleExpense
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scoped as a singleton, so every injector shares one instance; it holds only the api, so sharing
 * keeps no per-caller state.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {
    /**
     * Null from or to is forwarded unchanged, so any default range is left to the api.
     */
    suspend fun listAlertHistory(
        id: String,
        from: String?,
        to: String?,
    ): Result<List<VehicleAlertHistory>> = safeApiCall {
        api.listAlertHistory(id, from, to)
    }

    suspend fun ackAlert(
        id: String,
        aId: String,
    ): Result<VehicleAlertHistory> = safeApiCall {
        api.ackAlert(id, aId)
    }

    suspend fun listExpenses(
        id: String,
        category: String? = null,
        from: String? = null,
        to: String? = null,
    ): Result<List<VehicleExpense>> = safeApiCall {
        api.listExpenses(id, category, from, to)
    }

    suspend fun createExpense(
        id: String,
        request: CreateExpenseRequest,
    ): Result<VehicleExpense> = safeApiCall {
        api.createExpense(id, request)
    }

    /**
     * Sends the same request type used by createExpense.
     */
    suspend fun updateExpense(
        id: String,
        eId: String,
        request: CreateExpenseRequest,
    ): Result<VehicleExpense> = safeApiCall {
        api.updateExpense(id, eId, request)
    }

}
