/*
 * Lists vehicles through the model's apiService and returns the raw Retrofit response, leaving
 * status and body checks to callers.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.HomeMemberVehicle
import retrofit2.Response

internal suspend fun loadVehicles(model: UserProfileViewModel): Response<ApiResponse<List<HomeMemberVehicle>>> =
    model.apiService.listVehicles()
