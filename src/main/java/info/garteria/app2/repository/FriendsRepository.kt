/*
 * Wraps each call on the injected FriendsApiService in safeApiCall, so callers get a Kotlin Result
 * rather than the raw response. The class keeps no state besides the service, so its methods can
 * run in any order. As a Singleton, one instance is shared wherever it is injected.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.Friend
import info.garteria.app2.data.model.FriendActionResponse
import info.garteria.app2.data.model.FriendListResponse
import info.garteria.app2.data.model.UserSearchResponse
import info.garteria.app2.network.FriendsApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for friends operations.
 */
@Singleton
class FriendsRepository @Inject constructor(
    private val friendsApiService: FriendsApiService
) {
    /**
     * Get friend list.
     */
    suspend fun getFriends(start: Int = 0, limit: Int = 50): Result<FriendListResponse> {
        // With the defaults, start is 0 and limit is 50; both go to the service unchanged, with no
        // range check here.
        return safeApiCall {
            friendsApiService.getFriends(start, limit)
        }
    }

    /**
     * Get friend details.
     */
    suspend fun getFriend(friendId: String): Result<Friend> {
        return safeApiCall {
            friendsApiService.getFriend(friendId)
        }
    }

    /**
     * Add a friend.
     */
    suspend fun addFriend(friendId: String): Result<FriendActionResponse> {
        return safeApiCall {
            friendsApiService.addFriend(friendId)
        }
    }

    /**
     * Remove a friend.
     */
    suspend fun removeFriend(friendId: String): Result<FriendActionResponse> {
        return safeApiCall {
            friendsApiService.removeFriend(friendId)
        }
    }

    /**
     * Search friends.
     */
    suspend fun searchFriends(query: String): Result<FriendListResponse> {
        // The query is passed through as given, empty strings included; the result type is
        // FriendListResponse, unlike the UserSearchResponse from searchUsers.
        return safeApiCall {
            friendsApiService.searchFriends(query)
        }
    }

    /**
     * Search users.
     */
    suspend fun searchUsers(query: String): Result<UserSearchResponse> {
        return safeApiCall {
            friendsApiService.searchUsers(query)
        }
    }
}
