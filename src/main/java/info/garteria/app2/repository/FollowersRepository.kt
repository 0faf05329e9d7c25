/*
 * Exposes ApiService's follow, unfollow, follower-list, following-list and follow-status calls as
 * suspend functions, each wrapping one service call in safeApiCall so callers get a Result. No
 * state is kept between calls.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.FollowActionResponse
import info.garteria.app2.data.model.FollowStatusResponse
import info.garteria.app2.data.model.FollowersResponse
import info.garteria.app2.data.model.FollowingResponse
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance per injection graph; it holds only the injected apiService and no mutable state.
 */
@Singleton
class FollowersRepository @Inject constructor(
    private val apiService: ApiService
) {
    suspend fun followUser(userId: String): Result<FollowActionResponse> =
        safeApiCall { apiService.followUser(userId) }

    suspend fun unfollowUser(userId: String): Result<FollowActionResponse> =
        safeApiCall { apiService.unfollowUser(userId) }

    /**
     * limit and offset pass straight through for paging; the defaults request 20 entries from
     * offset 0, as in getFollowing.
     */
    suspend fun getFollowers(userId: String, limit: Int = 20, offset: Int = 0): Result<FollowersResponse> =
        safeApiCall { apiService.getFollowers(userId, limit, offset) }

    suspend fun getFollowing(userId: String, limit: Int = 20, offset: Int = 0): Result<FollowingResponse> =
        safeApiCall { apiService.getFollowing(userId, limit, offset) }

    suspend fun getFollowStatus(userId: String): Result<FollowStatusResponse> =
        safeApiCall { apiService.getFollowStatus(userId) }
}
