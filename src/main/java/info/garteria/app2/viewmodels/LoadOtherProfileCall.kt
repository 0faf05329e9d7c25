/*
 * Fetches another user's profile on demand: each invoke asks apiService.getUserProfile for the
 * captured targetUserId and returns the Retrofit response unread.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.UserProfileExtended
import retrofit2.Response

internal class LoadOtherProfileCall(
    private val viewModel: UserProfileViewModel,
    private val targetUserId: String,
) : suspend () -> Response<ApiResponse<UserProfileExtended>> {
    override suspend fun invoke(): Response<ApiResponse<UserProfileExtended>> =
        viewModel.apiService.getUserProfile(targetUserId)
}
