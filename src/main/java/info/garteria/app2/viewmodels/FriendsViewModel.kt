/*
 * Holds one immutable state for a friends screen in a StateFlow and changes it only through atomic
 * update calls. Repository calls run in viewModelScope coroutines, and their results are handled
 * with onSuccess and onFailure. The friends list is kept twice: the full list and a copy filtered
 * by searchQuery through matchesSearch. Loading, searching and removing all recompute that
 * filtered copy. User search is separate state, guarded against stale responses, and failures
 * leave a message in error until clearError runs.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.Friend
import info.garteria.app2.repository.FriendsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FriendsViewModel @Inject constructor(
    private val friendsRepository: FriendsRepository
) : ViewModel() {

    /**
     * Only this class writes the state; consumers get the read-only uiState view of it.
     */
    private val _uiState = MutableStateFlow(FriendsUiState())
    val uiState: StateFlow<FriendsUiState> = _uiState.asStateFlow()

    /**
     * The filter uses the searchQuery held in state when the response arrives, so a query typed
     * during the load still applies to the new list.
     */
    fun loadFriends() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            // On failure, friends and filteredFriends keep their previous values and only
            // isLoading and error change.
            friendsRepository.getFriends()
                .onSuccess { response ->
                    _uiState.update { state ->
                        val filtered = if (state.searchQuery.isBlank()) {
                            response.friends
                        } else {
                            response.friends.filter { friend ->
                                matchesSearch(friend, state.searchQuery)
                            }
                        }

                        state.copy(
                            isLoading = false,
                            friends = response.friends,
                            filteredFriends = filtered,
                            total = response.total
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            error = e.message
                        )
                    }
                }
        }
    }

    /**
     * Runs synchronously and filters only the cached list, with no request. A blank query such as
     * "  " shows the whole list.
     */
    fun searchFriends(query: String) {
        _uiState.update { state ->
            val filtered = if (query.isBlank()) {
                state.friends
            } else {
                state.friends.filter { friend ->
                    matchesSearch(friend, query)
                }
            }

            state.copy(
                searchQuery = query,
                filteredFriends = filtered
            )
        }
    }

    /**
     * No loading flag is set, and the list changes only after the repository reports success. The
     * total is recounted locally, so 5 friends with one removed gives 4; an id that matches no
     * friend leaves the list unchanged.
     */
    fun removeFriend(friendId: String) {
        viewModelScope.launch {
            friendsRepository.removeFriend(friendId)
                .onSuccess {
                    _uiState.update { state ->
                        val updated = state.friends.filter { it.userId != friendId }
                        val filtered = if (state.searchQuery.isBlank()) {
                            updated
                        } else {
                            updated.filter { friend ->
                                matchesSearch(friend, state.searchQuery)
                            }
                        }

                        state.copy(
                            friends = updated,
                            filteredFriends = filtered,
                            total = updated.size
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun addFriend(friendId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isAddingFriend = true) }

            // On success the added user leaves the search results and the friends list is
            // reloaded; isAddingFriend is reset on both outcomes.
            friendsRepository.addFriend(friendId)
                .onSuccess {
                    // loadFriends launches its own coroutine, so this success handler does not
                    // wait for the reload.
                    _uiState.update { state ->
                        state.copy(
                            isAddingFriend = false,
                            // Remove from search results (they're now a friend)
                            userSearchResults = state.userSearchResults.filter { it.userId != friendId }
                        )
                    }
                    // Reload friends list
                    loadFriends()
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isAddingFriend = false,
                            error = e.message
                        )
                    }
                }
        }
    }

    /**
     * The query is stored before any request so the response guards below can compare against it.
     */
    fun searchUsers(query: String) {
        _uiState.update { it.copy(userSearchQuery = query) }

        // Queries shorter than two characters, such as "a", clear the results without a request,
        // and any request still running is then dropped by the guards.
        if (query.length < 2) {
            _uiState.update {
                it.copy(
                    userSearchResults = emptyList(),
                    isSearchingUsers = false
                )
            }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSearchingUsers = true) }

            friendsRepository.searchUsers(query)
                .onSuccess { response ->
                    _uiState.update {
                        // Responses can arrive out of order: after typing "ab" then "abc", the
                        // "ab" result finds userSearchQuery equal to "abc" and is discarded, so
                        // only the latest query writes results.
                        if (it.userSearchQuery != query) it else it.copy(
                            userSearchResults = response.users,
                            isSearchingUsers = false
                        )
                    }
                }
                .onFailure {
                    // A failed user search shows no results and leaves the error field untouched.
                    _uiState.update {
                        if (it.userSearchQuery != query) it else it.copy(
                            userSearchResults = emptyList(),
                            isSearchingUsers = false
                        )
                    }
                }
        }
    }

    /**
     * A request still in flight is discarded afterwards by the guards, because its query no longer
     * equals the empty userSearchQuery.
     */
    fun clearUserSearch() {
        _uiState.update {
            it.copy(
                userSearchQuery = "",
                userSearchResults = emptyList()
            )
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Case-insensitive substring match on username or displayName, where a null displayName never
     * matches. For example, "ann" matches the username "JoAnna".
     */
    private fun matchesSearch(friend: Friend, query: String): Boolean {
        val lowerQuery = query.lowercase()
        return friend.username.lowercase().contains(lowerQuery) ||
               (friend.displayName?.lowercase()?.contains(lowerQuery) == true)
    }
}
