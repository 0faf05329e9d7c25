/*
 * Sends the edited fields for the vehicle with the given id to the model's apiService, reusing the
 * add-vehicle request type, and returns the raw Retrofit response holding the updated vehicle.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.AddVehicleRequest
import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.HomeMemberVehicle
import retrofit2.Response

internal suspend fun updateVehicle(
    model: UserProfileViewModel,
    id: String,
    request: AddVehicleRequest
): Response<ApiResponse<HomeMemberVehicle>> = model.apiService.updateVehicle(id, request)
