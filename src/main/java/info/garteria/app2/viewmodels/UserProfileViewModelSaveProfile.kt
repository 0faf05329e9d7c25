/*
 * Sends the profile update request to the model's apiService updateHomeProfile call and returns
 * the raw Retrofit response, whose body wraps the updated extended profile.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.UpdateProfileRequest
import info.garteria.app2.data.model.UserProfileExtended
import retrofit2.Response

internal suspend fun saveProfile(
    model: UserProfileViewModel,
    request: UpdateProfileRequest
): Response<ApiResponse<UserProfileExtended>> =
    model.apiService.updateHomeProfile(request)
