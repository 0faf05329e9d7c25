/*
 * Shows one message's media by opening its conversation in the shared messaging view model and
 * picking the message by id out of the current message list. For as long as it is composed, the
 * screen keeps MQTT running and holds the conversation open. The message list it searches is
 * therefore the one loaded for conversationId. Until the message is found it shows a spinner while
 * loading, or a not-available note otherwise.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import info.garteria.app2.viewmodels.MessagingViewModel

/** One message's media from a conversation: the image itself, or the file's or link's details. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaViewerScreen(navController: NavController, conversationId: String, messageId: String, viewModel: MessagingViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    MqttWhileMessaging(navController, viewModel)
    // Keyed on conversationId: if the id changes, the old effect's closeConversation runs before
    // the new openConversation, so the two calls stay paired.
    DisposableEffect(conversationId) {
        viewModel.openConversation(conversationId)
        onDispose { viewModel.closeConversation() }
    }
    // Null both while messages are still loading and when the id is not among them; the isLoading
    // check below tells the two apart.
    val message = uiState.currentMessages.find { it.id == messageId }
    Scaffold(
        topBar = { TopAppBar(title = { Text(message?.fileName ?: "Media") }, navigationIcon = { BackButton(navController) }) }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            when {
                message == null -> if (uiState.isLoading) CircularProgressIndicator() else Text("This media is no longer available")
                else -> {
                    // Only image messages with a URL get a picture; any other type shows its URL
                    // as text further down.
                    if (message.messageType == "image" && message.mediaUrls != null) {
                        AsyncImage(model = message.mediaUrls, contentDescription = message.fileName, modifier = Modifier.fillMaxWidth())
                    }
                    Text(message.fileName ?: message.content.orEmpty(), style = MaterialTheme.typography.titleMedium)
                    // Null fields are dropped; e.g. mimeType "image/png", fileSize 2048 and no
                    // sender give two lines, "image/png" and "2048 bytes".
                    listOfNotNull(message.mimeType, message.fileSize?.let { "$it bytes" }, message.senderName).forEach { Text(it) }
                    (message.mediaUrls ?: message.content)?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
    }
}
