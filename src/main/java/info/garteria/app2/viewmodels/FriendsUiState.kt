package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.Friend
import info.garteria.app2.data.model.UserSearchResult

/**
 * UI state for Friends screen
 */
data class FriendsUiState(
    val friends: List<Friend> = emptyList(),
    val filteredFriends: List<Friend> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val searchQuery: String = "",
    val total: Int = 0,
    // User search
    val userSearchQuery: String = "",
    val userSearchResults: List<UserSearchResult> = emptyList(),
    val isSearchingUsers: Boolean = false,
    val isAddingFriend: Boolean = false
)
