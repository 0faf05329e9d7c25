package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.Friend
import info.garteria.app2.data.model.FriendActionResponse
import info.garteria.app2.data.model.FriendListResponse
import info.garteria.app2.data.model.UserSearchResponse
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 好友 IM API 服务
 */
interface FriendsApiService {

    // ========== 好友管理 ==========

    /**
     * 获取好友列表
     * GET /api/friends
     */
    @GET("api/friends")
    suspend fun getFriends(
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<FriendListResponse>>

    /**
     * 搜索好友
     * GET /api/friends/search
     */
    @GET("api/friends/search")
    suspend fun searchFriends(@Query("q") query: String): Response<ApiResponse<FriendListResponse>>

    /**
     * 搜索用户
     * GET /api/friends/users/search
     */
    @GET("api/friends/users/search")
    suspend fun searchUsers(@Query("q") query: String): Response<ApiResponse<UserSearchResponse>>

    /**
     * 获取好友详情
     * GET /api/friends/{friendId}
     */
    @GET("api/friends/{friendId}")
    suspend fun getFriend(@Path("friendId") friendId: String): Response<ApiResponse<Friend>>

    /**
     * 添加好友
     * POST /api/friends/{friendId}
     */
    @POST("api/friends/{friendId}")
    suspend fun addFriend(@Path("friendId") friendId: String): Response<ApiResponse<FriendActionResponse>>

    /**
     * 移除好友
     * DELETE /api/friends/{friendId}
     */
    @DELETE("api/friends/{friendId}")
    suspend fun removeFriend(@Path("friendId") friendId: String): Response<ApiResponse<FriendActionResponse>>
}
