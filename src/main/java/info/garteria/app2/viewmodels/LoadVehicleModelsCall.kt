/*
 * Wraps fetching the models of one make as a suspend function; each invoke passes the captured
 * makeId to apiService.getVehicleModels.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VehicleModelsResponse
import retrofit2.Response

internal class LoadVehicleModelsCall(
    private val viewModel: UserProfileViewModel,
    private val makeId: Int,
) : suspend () -> Response<VehicleModelsResponse> {
    override suspend fun invoke(): Response<VehicleModelsResponse> =
        viewModel.apiService.getVehicleModels(
            makeId = makeId,
        )
}
