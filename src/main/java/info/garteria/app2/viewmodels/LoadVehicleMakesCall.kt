/*
 * Wraps a vehicle-make search as a suspend function; each invoke sends the captured text to
 * apiService.getVehicleMakes as its query argument.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VehicleMakesResponse
import retrofit2.Response

internal class LoadVehicleMakesCall(
    private val viewModel: UserProfileViewModel,
    private val query: String,
) : suspend () -> Response<VehicleMakesResponse> {
    override suspend fun invoke(): Response<VehicleMakesResponse> =
        viewModel.apiService.getVehicleMakes(
            query = query,
        )
}
