/*
 * Defers deleting one vehicle: each invoke sends the id captured at construction to
 * apiService.deleteVehicle and returns the Retrofit response.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import retrofit2.Response

internal class DeleteVehicleCall(
    private val viewModel: UserProfileViewModel,
    private val id: String,
) : suspend () -> Response<ApiResponse<Unit>> {
    override suspend fun invoke(): Response<ApiResponse<Unit>> = viewModel.apiService.deleteVehicle(id)
}
