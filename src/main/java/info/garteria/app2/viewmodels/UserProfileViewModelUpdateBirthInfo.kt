/*
 * Forwards the birth info request to the model's apiService and returns the Retrofit response,
 * whose Unit payload leaves only status and wrapper to inspect.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.BirthInfoRequest
import retrofit2.Response

internal suspend fun updateBirthInfo(
    model: UserProfileViewModel,
    request: BirthInfoRequest
): Response<ApiResponse<Unit>> = model.apiService.updateBirthInfo(request)
