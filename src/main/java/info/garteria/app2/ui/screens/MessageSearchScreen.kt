/*
 * Server-wide message search. The query and a hasSearched flag live in remembered state and are
 * handed to SearchFieldContent together with the focus manager and the view model. Results come
 * back in uiState.searchResults. hasSearched separates "nothing searched yet" from "searched,
 * nothing found", so the empty state and the count row appear only after a search. Each result
 * row's click handler comes from NavigateToThread and is remembered per message.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.viewmodels.MessagingViewModel

/** Searches the messages of all the user's conversations on the server; a result opens its thread. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessageSearchScreen(navController: NavController, viewModel: MessagingViewModel = hiltViewModel()) {
    // Kept as a State object rather than delegated with by, so ResultCountItem receives the State
    // itself.
    val uiState = viewModel.uiState.collectAsState()
    val query = remember { mutableStateOf("") }
    val hasSearched = remember { mutableStateOf(false) }
    MqttWhileMessaging(navController, viewModel)
    Scaffold(
        topBar = { TopAppBar(title = { Text("Search messages") }, navigationIcon = { BackButton(navController) }) }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Box(Modifier.padding(16.dp)) { SearchFieldContent(LocalFocusManager.current, viewModel, query, hasSearched) }
            if (uiState.value.isSearching) LinearProgressIndicator()
            // The empty state needs a finished search with zero results; while isSearching is true
            // only the progress bar shows.
            if (hasSearched.value && !uiState.value.isSearching && uiState.value.searchResults.isEmpty()) {
                EmptyState(Icons.Default.SearchOff, title = "No messages found")
            }
            LazyColumn(Modifier.weight(1f)) {
                // When present, the count row is the list's first item, ahead of the results.
                if (hasSearched.value) item { ResultCountItem(uiState) }
                items(uiState.value.searchResults, key = { it.id }) { message ->
                    val open = remember(message) { NavigateToThread(message, navController) }
                    ListItem(
                        modifier = Modifier.clickable(onClick = open),
                        headlineContent = { Text(message.content.orEmpty()) },
                        supportingContent = {
                            Text(listOfNotNull(message.senderName, uiState.value.conversations.find { it.id == message.conversationId }?.displayName).joinToString(" · "))
                        }
                    )
                }
            }
        }
    }
}
