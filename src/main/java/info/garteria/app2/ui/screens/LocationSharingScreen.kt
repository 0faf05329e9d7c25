/*
 * Location sharing screen backed by LocationSharingViewModel, with three tabs: my sessions,
 * sessions shared with me, and requests. While any of my sessions is active as sharer, a
 * LaunchedEffect starts MqttLocationService in the foreground and streams fixes from
 * LocationManager to recordLocation. When sharing stops, the effect sends the service a stop
 * action. The tab index chooses both the action button above the list and the list content.
 * Sharing opens a dialog driven by a view model flag, while asking for a location uses a local
 * flag; both use the same three input fields.
 */
package info.garteria.app2.ui.screens

import android.content.Intent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.RecordLocationRequest
import info.garteria.app2.data.model.SharingRole
import info.garteria.app2.data.model.SharingSessionStatus
import info.garteria.app2.service.MqttLocationService
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.util.LocationManager
import info.garteria.app2.viewmodels.LocationSharingViewModel
import java.text.DateFormat
import java.util.Date

/**
 * Label positions must match the tab indices 0, 1 and 2 used in the when blocks below.
 */
private val LOCATION_SHARING_TABS = listOf("My sharing", "Shared with me", "Requests")

/**
 * Treats expiresAt as epoch milliseconds and shows only the short time of day in the default
 * locale, without the date; null reads "Until stopped".
 */
private fun expiry(expiresAt: Long?) = expiresAt?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it)) } ?: "Until stopped"

/**
 * Location sharing: share my location with a user for a time (pause, resume, stop), the people
 * sharing theirs with me, and requests (ask someone for theirs; accept or decline theirs). The
 * device's location is published over MQTT (MqttLocationService) and recorded on the server while one of my
 * sessions is active.
 */
@Composable
fun LocationSharingScreen(navController: NavController, viewModel: LocationSharingViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    var showRequestDialog by remember { mutableStateOf(false) }

    val sharing = state.mySharedLocations.any { it.role == SharingRole.SHARER && it.status == SharingSessionStatus.ACTIVE }
    // Remembers the last start or stop that was sent. Because it starts false, no stop intent goes
    // out on first composition while nothing is shared.
    var publishing by remember { mutableStateOf(false) }
    // Keyed on sharing, so a change cancels the previous run, including its location collection.
    LaunchedEffect(sharing) {
        // Skips repeat sends when sharing already matches what was last sent.
        if (sharing == publishing) return@LaunchedEffect
        publishing = sharing
        val intent = Intent(context, MqttLocationService::class.java)
        // Starting uses startForegroundService, while stopping is a plain startService carrying
        // ACTION_STOP.
        if (sharing) ContextCompat.startForegroundService(context, intent.setAction(MqttLocationService.ACTION_START))
        else context.startService(intent.setAction(MqttLocationService.ACTION_STOP))
        // The server records the fixes too, for the people they are shared with; a change of sharing ends this
        if (sharing) LocationManager(context.applicationContext).getLocationUpdates().collect {
            viewModel.recordLocation(RecordLocationRequest(it.latitude, it.longitude))
        }
    }

    // The scaffold receives the title, navigation, error, loading flag, clearError and loadAll.
    FinanceScaffold("Location sharing", navController, state.error, state.isLoading, viewModel::clearError, viewModel::loadAll) {
        // A success message shows as a card until OK clears it.
        state.successMessage?.let { InfoCard(it, emptyList()) { TextButton(onClick = viewModel::clearSuccessMessage) { Text("OK") } } }
        TabRow(selectedTabIndex = state.selectedTab) {
            LOCATION_SHARING_TABS.forEachIndexed { i, label -> Tab(selected = state.selectedTab == i, onClick = { viewModel.setTab(i) }, text = { Text(label) }) }
        }
        // Only tabs 0 and 2 have an action button; tab 1 has none.
        when (state.selectedTab) {
            // The share dialog is opened through the view model's flag, while the request dialog
            // below uses the local flag.
            0 -> TextButton(onClick = viewModel::showShareDialog) { Text("Share my location") }
            2 -> TextButton(onClick = { showRequestDialog = true }) { Text("Ask for a location") }
        }
        LazyColumn {
            when (state.selectedTab) {
                // Pause is offered only for ACTIVE sessions and Resume only for PAUSED ones, while
                // Stop is always offered.
                0 -> items(state.mySharedLocations, key = { it.id }) { session ->
                    val rows = listOf("Status" to session.status.name.lowercase(), "Until" to expiry(session.expiresAt))
                    InfoCard("With ${session.otherUserName}", rows) {
                        if (session.status == SharingSessionStatus.ACTIVE) TextButton(onClick = { viewModel.pauseSharing(session.id) }) { Text("Pause") }
                        if (session.status == SharingSessionStatus.PAUSED) TextButton(onClick = { viewModel.resumeSharing(session.id) }) { Text("Resume") }
                        TextButton(onClick = { viewModel.stopSharing(session.id) }) { Text("Stop") }
                    }
                }
                1 -> {
                    // Only this tab shows an empty-state message; the other tabs show an empty
                    // list.
                    if (state.sharedWithMe.isEmpty()) item { EmptyState(title = "Nobody shares a location with you") }
                    items(state.sharedWithMe, key = { it.sessionId }) { shared ->
                        val at = shared.location?.let { "%.5f, %.5f".format(it.latitude, it.longitude) } ?: "Not known yet"
                        InfoCard(shared.userName, listOf("Location" to at, "Until" to expiry(shared.expiresAt)))
                    }
                }
                else -> {
                    items(state.incomingRequests, key = { it.id }) { request ->
                        InfoCard("From ${request.requesterName}", listOf("Message" to request.message.orEmpty())) {
                            TextButton(onClick = { viewModel.acceptRequest(request.id) }) { Text("Accept") }
                            TextButton(onClick = { viewModel.declineRequest(request.id) }) { Text("Decline") }
                        }
                    }
                    // Outgoing requests show only the target and message, with no actions.
                    items(state.outgoingRequests, key = { it.id }) { request ->
                        InfoCard("To ${request.targetName}", listOf("Message" to request.message.orEmpty()))
                    }
                }
            }
        }
    }

    // Both dialogs share these fields; the duration is sent exactly as typed, so it must be one of
    // the listed values.
    val fields = listOf("User ID", "Duration (15_minutes, 1_hour, 8_hours, until_disabled)", "Message")
    if (state.showShareDialog) {
        // Defaults are an empty user, "1_hour" and an empty message. The three values are
        // destructured in field order, and a blank message becomes null.
        InputDialog("Share my location", fields, "Share", viewModel::hideShareDialog, listOf("", "1_hour", ""), requireFirst = true) { (user, duration, message) ->
            viewModel.shareLocation(user, duration, message.ifBlank { null })
        }
    }
    // The request dialog is closed before the request is sent, and Cancel also clears the local
    // flag.
    if (showRequestDialog) {
        InputDialog("Ask for a location", fields, "Send request", { showRequestDialog = false }, listOf("", "1_hour", ""), requireFirst = true) { (user, duration, message) ->
            showRequestDialog = false
            viewModel.requestLocation(user, duration, message.ifBlank { null })
        }
    }
}
