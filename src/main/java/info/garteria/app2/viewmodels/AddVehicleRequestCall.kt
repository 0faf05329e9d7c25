/*
 * Wraps the add-vehicle request as a parameterless suspend function; the request is held from
 * construction and sent through the view model's apiService only when invoked.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.AddVehicleRequest
import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.HomeMemberVehicle
import retrofit2.Response

internal class AddVehicleRequestCall(
    private val viewModel: UserProfileViewModel,
    private val request: AddVehicleRequest,
) : suspend () -> Response<ApiResponse<HomeMemberVehicle>> {
    override suspend fun invoke(): Response<ApiResponse<HomeMemberVehicle>> =
        viewModel.apiService.addVehicle(request)
}
