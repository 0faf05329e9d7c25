/*
 * Fetches the home profile on demand: each invoke calls apiService.getHomeProfile, which, unlike
 * the other-profile call, takes no user id.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.UserProfileExtended
import retrofit2.Response

internal class LoadOwnProfileCall(
    private val viewModel: UserProfileViewModel,
) : suspend () -> Response<ApiResponse<UserProfileExtended>> {
    override suspend fun invoke(): Response<ApiResponse<UserProfileExtended>> = viewModel.apiService.getHomeProfile()
}
