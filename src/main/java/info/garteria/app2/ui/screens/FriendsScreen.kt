/*
 * Shows one lazy list with a friend search field, the friend rows and a "Find people" section, all
 * read from FriendsViewModel's uiState flow. Typing in either field sends each change to
 * searchFriends or searchUsers, and the view model returns filteredFriends and userSearchResults
 * through the same state. Row actions call removeFriend or addFriend, and tapping a friend opens
 * the route "profile/{userId}".
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.FriendsViewModel

/** Friends: the list (filtered by a search), add people found by a user search, remove a friend; a friend opens their profile. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendsScreen(navController: NavController, viewModel: FriendsViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, so loadFriends runs once each time the screen enters composition and not on
    // recompositions.
    LaunchedEffect(Unit) { viewModel.loadFriends() }
    // The count is state.total as the view model gives it, not a count of the rows below. A search
    // that leaves two rows visible does not change the title.
    Scaffold(topBar = { TopAppBar(title = { Text("Friends (${state.total})") }, navigationIcon = { BackButton(navController) }) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            // The message string is wrapped in AppError.Unknown for the banner. Retry always calls
            // loadFriends, whichever action failed.
            state.error?.let { item { ErrorBanner(AppError.Unknown(it), onDismiss = viewModel::clearError, onRetry = viewModel::loadFriends) } }
            item {
                // The field is controlled: it shows state.searchQuery, so typed text appears only
                // after searchFriends writes it back into the state.
                OutlinedTextField(state.searchQuery, viewModel::searchFriends, label = { Text("Search friends") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                // One bar covers loading the list, adding a friend and searching users, so it
                // shows while any of the three is busy.
                if (state.isLoading || state.isAddingFriend || state.isSearchingUsers) LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            // The empty text is held back while loading, so it does not flash during the first
            // load. It also appears when the search filter leaves no rows.
            if (!state.isLoading && state.filteredFriends.isEmpty()) item { Text("No friends yet", Modifier.padding(vertical = 8.dp)) }
            // Rows are keyed by userId so they keep their identity as the filter changes.
            // LazyColumn rejects duplicate keys, so two friends with the same id would throw.
            items(state.filteredFriends, key = { it.userId }) { friend ->
                Row(Modifier.fillMaxWidth().clickable { navController.navigate("profile/${friend.userId}") }, verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
                        // A null displayName falls back to the username.
                        Text(friend.displayName ?: friend.username)
                        // A username "ana" with presence "online" reads "@ana · online"; with a
                        // null presence it reads "@ana".
                        Text("@${friend.username}" + (friend.presenceStatus?.let { " · $it" } ?: ""), style = MaterialTheme.typography.bodySmall)
                    }
                    // Removal happens at once, with no confirmation. The tap goes to this button,
                    // not to the row's profile navigation.
                    IconButton(onClick = { viewModel.removeFriend(friend.userId) }) { Icon(Icons.Filled.PersonRemove, contentDescription = "Remove ${friend.username}") }
                }
            }
            item {
                HorizontalDivider(Modifier.padding(vertical = 8.dp))
                Text("Find people", style = MaterialTheme.typography.titleMedium)
                // This is a controlled field like the friend search. Each change goes to
                // searchUsers, which fills userSearchResults.
                OutlinedTextField(state.userSearchQuery, viewModel::searchUsers, label = { Text("Search users") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            }
            // The "u" prefix keeps these keys apart from the friend rows in the same list. A user
            // with id 42 who is also a friend gets "u42" here and 42 above, so the keys don't
            // collide.
            items(state.userSearchResults, key = { "u" + it.userId }) { user ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
                        Text(user.displayName ?: user.username)
                        Text("@${user.username}", style = MaterialTheme.typography.bodySmall)
                    }
                    // Users who are already friends get a plain label. Everyone else's add button
                    // is disabled while any add request is still running.
                    if (user.isFriend) Text("Friend")
                    else IconButton(onClick = { viewModel.addFriend(user.userId) }, enabled = !state.isAddingFriend) {
                        Icon(Icons.Filled.PersonAdd, contentDescription = "Add ${user.username}")
                    }
                }
            }
        }
    }
}
