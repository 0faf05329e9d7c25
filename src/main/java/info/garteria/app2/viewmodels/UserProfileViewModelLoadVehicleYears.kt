/*
 * Passes straight through to the model's apiService and returns the raw Retrofit response; callers
 * must check its status and body.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VehicleYearsResponse
import retrofit2.Response

internal suspend fun loadVehicleYears(model: UserProfileViewModel): Response<VehicleYearsResponse> =
    model.apiService.getVehicleYears()
