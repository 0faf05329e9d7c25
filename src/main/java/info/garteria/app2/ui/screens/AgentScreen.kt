package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.network.AgentWebSocketManager
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.viewmodels.AgentViewModel

/** The agent chat over its socket (connected on entry), with the tabs of AgentTab. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentScreen(navController: NavController, viewModel: AgentViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    var tab by rememberSaveable { mutableStateOf(AgentTab.CHAT) }
    LaunchedEffect(Unit) { viewModel.connect() }
    val connection = uiState.connectionState
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Agent") },
                navigationIcon = { BackButton(navController) },
                actions = {
                    Text(connectionLabel(connection), style = MaterialTheme.typography.bodySmall)
                    if (connection !is AgentWebSocketManager.State.Connected && connection !is AgentWebSocketManager.State.Connecting) {
                        IconButton(onClick = viewModel::retry) { Icon(Icons.Filled.Refresh, "Reconnect") }
                    }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab.ordinal) {
                AgentTab.entries.forEach { t ->
                    Tab(
                        selected = tab == t,
                        onClick = { tab = t },
                        text = { Text(if (t == AgentTab.CHAT) "Chat" else "Image generation") }
                    )
                }
            }
            when (tab) {
                AgentTab.CHAT -> AgentChat(uiState, viewModel)
                AgentTab.IMAGE_GEN -> EmptyState(icon = Icons.Filled.Image, title = "Image generation", message = "Not offered by this agent")
            }
        }
    }
}

private fun connectionLabel(state: AgentWebSocketManager.State) = when (state) {
    AgentWebSocketManager.State.Connected -> "Connected"
    AgentWebSocketManager.State.Connecting -> "Connecting…"
    AgentWebSocketManager.State.Disconnected -> "Disconnected"
    is AgentWebSocketManager.State.Reconnecting -> "Reconnecting (${state.attempt})…"
    is AgentWebSocketManager.State.Error -> "Error: ${state.message}"
}

@Composable
private fun AgentChat(uiState: AgentViewModel.UiState, viewModel: AgentViewModel) {
    var input by rememberSaveable { mutableStateOf("") }
    Column(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.weight(1f).padding(8.dp)) {
            items(uiState.messages, key = { it.id }) { m ->
                Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    Text(
                        when (m.role) { "user" -> "You"; "assistant" -> "Agent"; else -> "System" },
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                    m.toolCalls.forEach { t -> Text("Tool ${t.name}: ${t.status}", style = MaterialTheme.typography.bodySmall) }
                    if (m.content.isNotEmpty()) Text(m.content)
                    if (m.isStreaming) Text("…", style = MaterialTheme.typography.bodySmall)
                }
            }
            if (uiState.isThinking) item { Text("Thinking…", style = MaterialTheme.typography.bodySmall) }
        }
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(input, { input = it }, Modifier.weight(1f), label = { Text("Message the agent") })
            if (uiState.isThinking) {
                IconButton(onClick = viewModel::abortChat) { Icon(Icons.Filled.Stop, "Stop") }
            } else {
                IconButton(onClick = {
                    viewModel.sendMessage(input)
                    if (uiState.connectionState is AgentWebSocketManager.State.Connected) input = ""
                }) { Icon(Icons.AutoMirrored.Filled.Send, "Send") }
            }
        }
    }
}
