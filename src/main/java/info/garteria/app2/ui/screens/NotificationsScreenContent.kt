/*
 * Renders the body of the notifications screen from the current NotificationsUiState, choosing
 * between an empty placeholder, a scrollable list and loading spinners. Reading uiState.value
 * inside Content lets the composable redraw whenever the state changes. The shared listState keeps
 * scroll position, while viewModel and navController are passed unchanged to each row.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import info.garteria.app2.viewmodels.NotificationsUiState
import info.garteria.app2.viewmodels.NotificationsViewModel

internal class NotificationsScreenContent(
    private val listState: LazyListState,
    private val uiState: State<NotificationsUiState>,
    private val viewModel: NotificationsViewModel,
    private val navController: NavController
) {
    @Composable
    fun BoxScope.Content() {
        // The placeholder shows only when the list is empty and nothing is loading; an empty list
        // during a load falls through to the list and the centered spinner below.
        if (uiState.value.notifications.isEmpty() && !uiState.value.isLoading) {
            EmptyNotificationsContent()
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                val notifications = uiState.value.notifications

                // Rows are keyed by id so each row keeps its state as items are added; duplicate
                // ids make LazyColumn throw.
                items(notifications, key = { it.id }) { notification ->
                    NotificationItem(
                        notification = notification,
                        viewModel = viewModel,
                        navController = navController
                    )
                }

                // Loading indicator at the bottom
                if (uiState.value.isLoading && notifications.isNotEmpty()) {
                    // This footer needs rows already present, so during a first load only the
                    // centered spinner appears.
                    item {
                        LoadingIndicator()
                    }
                }
            }
        }

        // Initial loading indicator
        if (uiState.value.isLoading && uiState.value.notifications.isEmpty()) {
            // This is drawn after the empty LazyColumn in the same box, so it sits on top of it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}
