package info.garteria.app2.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material.icons.filled.Voicemail
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.CallBlockingRule
import info.garteria.app2.data.model.CallForwardingRule
import info.garteria.app2.data.model.CallState
import info.garteria.app2.data.model.CallType
import info.garteria.app2.data.model.PresenceStatus
import info.garteria.app2.data.model.SpeedDialEntry
import info.garteria.app2.data.model.VoIPContact
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.VoIPTab
import info.garteria.app2.viewmodels.VoIPUiState
import info.garteria.app2.viewmodels.VoIPViewModel
import info.garteria.app2.voip.DtmfTonePlayer
import info.garteria.app2.voip.VoicemailPlaybackState
import info.garteria.app2.voip.VoicemailPlayer

/**
 * Calls: the call in progress (or ringing in) above the tabs CONTACTS / HISTORY / VOICEMAIL /
 * DIALPAD / SETTINGS. The screen owns its keypad-tone and voicemail players and releases both when
 * it leaves (VoIPPlayersDisposer).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VoIPScreen(navController: NavController, viewModel: VoIPViewModel = hiltViewModel()) {
    val state = viewModel.uiState.collectAsState()
    val uiState = state.value
    val context = LocalContext.current
    val dtmfPlayer = remember { DtmfTonePlayer(context.applicationContext) }
    val voicemailPlayer = remember { VoicemailPlayer(context.applicationContext) }
    DisposableEffect(Unit) { VoIPPlayersDisposer(dtmfPlayer, voicemailPlayer) }
    val tabs = remember(viewModel) { VoIPTabsContent(viewModel, state) }

    // Call progress tones follow the call's state.
    LaunchedEffect(uiState.callState) {
        when (uiState.callState) {
            CallState.RINGING -> if (uiState.incomingCall == null) dtmfPlayer.playRingbackTone()
            CallState.ENDED -> { dtmfPlayer.stopTone(); dtmfPlayer.playCallEndedTone() }
            CallState.FAILED -> dtmfPlayer.playErrorTone()
            else -> dtmfPlayer.stopTone()
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Calls") }, navigationIcon = { BackButton(navController) }) }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            uiState.error?.let {
                ErrorBanner(error = AppError.Unknown(it), onDismiss = viewModel::clearError, onRetry = viewModel::refresh)
            }
            CallPanel(uiState, viewModel)
            ScrollableTabRow(selectedTabIndex = uiState.currentTab.ordinal, edgePadding = 0.dp) { tabs() }
            when (uiState.currentTab) {
                VoIPTab.CONTACTS -> ContactsTab(uiState, viewModel)
                VoIPTab.HISTORY -> HistoryTab(uiState, viewModel)
                VoIPTab.VOICEMAIL -> VoicemailTab(uiState, viewModel, voicemailPlayer)
                VoIPTab.DIALPAD -> DialpadTab(uiState, viewModel, dtmfPlayer)
                VoIPTab.SETTINGS -> VoIPSettingsTab(uiState, viewModel)
            }
        }
    }
}

@Composable
internal fun TabText(tab: VoIPTab) {
    Text(tab.name.lowercase().replaceFirstChar { it.uppercase() }, maxLines = 1)
}

@Composable
internal fun SettingsToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** A dialog of one text field per label; Save (enabled once the first field is filled) hands on the values. */
@Composable
internal fun TextFieldsDialog(title: String, labels: List<String>, onDismiss: () -> Unit, onConfirm: (List<String>) -> Unit) =
    InputDialog(title, labels, "Save", onDismiss, requireFirst = true) { values -> onConfirm(values.map { it.trim() }) }

private fun callStateLabel(state: CallState) = when (state) {
    CallState.IDLE -> ""
    CallState.CONNECTING -> "Connecting…"
    CallState.RINGING -> "Ringing…"
    CallState.CONNECTED -> "Connected"
    CallState.ON_HOLD -> "On hold"
    CallState.ENDED -> "Call ended"
    CallState.FAILED -> "Call failed"
}

private fun presenceLabel(status: PresenceStatus) = when (status) {
    PresenceStatus.ONLINE -> "Online"
    PresenceStatus.AWAY -> "Away"
    PresenceStatus.BUSY -> "Busy"
    PresenceStatus.DO_NOT_DISTURB -> "Do not disturb"
    PresenceStatus.OFFLINE -> "Offline"
}

/** The incoming call (answer/reject), the active call and its controls, or how the last one ended. */
@Composable
private fun CallPanel(uiState: VoIPUiState, viewModel: VoIPViewModel) {
    val incoming = uiState.incomingCall
    val call = uiState.activeCall
    if (incoming == null && call == null &&
        uiState.callState !in listOf(CallState.CONNECTING, CallState.ENDED, CallState.FAILED)
    ) return
    Card(Modifier.fillMaxWidth().padding(8.dp)) {
        Column(Modifier.padding(12.dp)) {
            if (incoming != null) {
                Text(
                    "Incoming ${incoming.type.name.lowercase()} call from ${incoming.remoteParty.displayName}",
                    fontWeight = FontWeight.Bold
                )
                Row {
                    Button(onClick = viewModel::answerCall) { Text("Answer") }
                    Spacer(Modifier.width(8.dp))
                    OutlinedButton(onClick = viewModel::rejectCall) { Text("Reject") }
                }
            }
            if (call != null) {
                Text(call.remoteParty.displayName, style = MaterialTheme.typography.titleMedium)
                Text(if (call.isOnHold) "On hold" else callStateLabel(uiState.callState))
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    IconButton(onClick = viewModel::toggleMute) {
                        Icon(if (uiState.isMuted) Icons.Filled.MicOff else Icons.Filled.Mic, if (uiState.isMuted) "Unmute" else "Mute")
                    }
                    IconButton(onClick = viewModel::toggleSpeaker) {
                        Icon(
                            if (uiState.isSpeakerOn) Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff,
                            if (uiState.isSpeakerOn) "Speaker off" else "Speaker on"
                        )
                    }
                    IconButton(onClick = { if (call.isOnHold) viewModel.resumeCall() else viewModel.holdCall() }) {
                        Icon(if (call.isOnHold) Icons.Filled.PlayArrow else Icons.Filled.Pause, if (call.isOnHold) "Resume" else "Hold")
                    }
                    IconButton(onClick = viewModel::toggleVideo) {
                        Icon(
                            if (uiState.isVideoEnabled) Icons.Filled.Videocam else Icons.Filled.VideocamOff,
                            if (uiState.isVideoEnabled) "Video off" else "Video on"
                        )
                    }
                    IconButton(onClick = viewModel::hangupCall) {
                        Icon(Icons.Filled.CallEnd, "Hang up", tint = MaterialTheme.colorScheme.error)
                    }
                }
            } else if (incoming == null) {
                Text(callStateLabel(uiState.callState))
                TextButton(onClick = viewModel::resetCallState) { Text("Dismiss") }
            }
        }
    }
}

@Composable
private fun ContactsTab(uiState: VoIPUiState, viewModel: VoIPViewModel) {
    var adding by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().padding(horizontal = 8.dp)) {
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            PresenceStatus.entries.forEach { status ->
                FilterChip(
                    selected = uiState.myPresence == status,
                    onClick = { viewModel.updatePresence(status) },
                    label = { Text(presenceLabel(status)) }
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                uiState.searchQuery, viewModel::searchContacts, Modifier.weight(1f),
                label = { Text("Search contacts") }, singleLine = true
            )
            IconButton(onClick = { adding = true }) { Icon(Icons.Filled.PersonAdd, "Add contact") }
        }
        val contacts = if (uiState.searchQuery.isBlank()) uiState.contacts else uiState.searchResults
        if (contacts.isEmpty() && !uiState.isLoading) EmptyState(icon = Icons.Filled.Contacts, title = "No contacts")
        LazyColumn {
            items(contacts) { contact ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(contact.displayName, fontWeight = FontWeight.Bold)
                        Text(
                            listOfNotNull(presenceLabel(contact.presenceStatus), contact.sipAddress, contact.phoneNumber).joinToString(" · "),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    IconButton(onClick = { viewModel.initiateCall(contact, CallType.VOICE) }) {
                        Icon(Icons.Filled.Call, "Call ${contact.displayName}")
                    }
                    IconButton(onClick = { viewModel.initiateCall(contact, CallType.VIDEO) }) {
                        Icon(Icons.Filled.Videocam, "Video call ${contact.displayName}")
                    }
                    IconButton(onClick = { viewModel.deleteContact(contact.id) }) {
                        Icon(Icons.Filled.Delete, "Delete ${contact.displayName}")
                    }
                }
            }
        }
    }
    if (adding) {
        TextFieldsDialog("Add contact", listOf("Name", "SIP address", "Phone number"), { adding = false }) { (name, sip, phone) ->
            adding = false
            viewModel.addContact(VoIPContact(displayName = name, sipAddress = sip.ifBlank { null }, phoneNumber = phone.ifBlank { null }))
        }
    }
}

@Composable
private fun HistoryTab(uiState: VoIPUiState, viewModel: VoIPViewModel) {
    LaunchedEffect(Unit) { viewModel.loadCallHistory() }
    Column(Modifier.fillMaxSize().padding(horizontal = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Call history", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            TextButton(onClick = viewModel::clearCallHistory, enabled = uiState.callHistory.isNotEmpty()) { Text("Clear all") }
        }
        if (uiState.callHistory.isEmpty()) EmptyState(icon = Icons.Filled.History, title = "No calls yet")
        LazyColumn {
            items(uiState.callHistory) { entry ->
                val outgoing = entry.direction == "outgoing"
                val other = if (outgoing) entry.calleeUserId else entry.callerUserId
                val name = uiState.contacts.firstOrNull { it.id == other || it.contactUserId == other }?.displayName ?: other
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(if (outgoing) Icons.AutoMirrored.Filled.CallMade else Icons.AutoMirrored.Filled.CallReceived, entry.direction)
                    Column(Modifier.weight(1f).padding(start = 8.dp)) {
                        Text(name, fontWeight = FontWeight.Bold)
                        Text("${entry.callType} · ${entry.status} · ${entry.durationSeconds}s", style = MaterialTheme.typography.bodySmall)
                    }
                    IconButton(onClick = { viewModel.deleteHistoryEntry(entry.id) }) { Icon(Icons.Filled.Delete, "Delete entry") }
                }
            }
        }
    }
}

@Composable
private fun VoicemailTab(uiState: VoIPUiState, viewModel: VoIPViewModel, player: VoicemailPlayer) {
    LaunchedEffect(Unit) { viewModel.loadVoicemails() }
    val playback by player.playbackState.collectAsState()
    if (uiState.voicemails.isEmpty()) EmptyState(icon = Icons.Filled.Voicemail, title = "No voicemail")
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 8.dp)) {
        items(uiState.voicemails) { vm ->
            val current = player.currentVoicemailId == vm.id
            val playing = current && playback == VoicemailPlaybackState.PLAYING
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(vm.callerDisplayName, fontWeight = if (vm.isRead) FontWeight.Normal else FontWeight.Bold)
                    Text(
                        listOfNotNull("${vm.durationSeconds}s", vm.transcription, if (current) playback.name.lowercase() else null).joinToString(" · "),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                IconButton(onClick = {
                    if (playing) player.pause() else vm.audioUrl?.let { player.play(vm.id, it) }
                    if (!vm.isRead) viewModel.markVoicemailRead(vm.id)
                }) {
                    Icon(if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (playing) "Pause voicemail" else "Play voicemail")
                }
                IconButton(onClick = {
                    if (current) player.stop()
                    viewModel.deleteVoicemail(vm.id)
                }) { Icon(Icons.Filled.Delete, "Delete voicemail") }
            }
        }
    }
}

/** Keys play their DTMF tone; in a call they go to the call, otherwise they make up the number to call. */
@Composable
private fun DialpadTab(uiState: VoIPUiState, viewModel: VoIPViewModel, dtmfPlayer: DtmfTonePlayer) {
    var number by rememberSaveable { mutableStateOf("") }
    var tones by rememberSaveable { mutableStateOf("") }
    val inCall = uiState.activeCall != null
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            if (inCall) "Tones: $tones" else number.ifEmpty { "Enter a number" },
            style = MaterialTheme.typography.headlineSmall
        )
        listOf("123", "456", "789", "*0#").forEach { row ->
            Row {
                row.forEach { digit ->
                    OutlinedButton(
                        onClick = {
                            dtmfPlayer.playTone(digit)
                            if (inCall) {
                                tones += digit
                                viewModel.sendDtmf(digit.toString())
                            } else {
                                number += digit
                            }
                        },
                        modifier = Modifier.padding(4.dp).size(72.dp)
                    ) { Text(digit.toString(), style = MaterialTheme.typography.titleLarge) }
                }
            }
        }
        if (!inCall) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { number = number.dropLast(1) }) { Icon(Icons.AutoMirrored.Filled.Backspace, "Delete digit") }
                Button(
                    enabled = number.isNotEmpty(),
                    onClick = {
                        val contact = uiState.contacts.firstOrNull { it.phoneNumber == number || it.sipAddress == number }
                            ?: VoIPContact(id = number, displayName = number, phoneNumber = number)
                        tones = ""
                        viewModel.initiateCall(contact, CallType.VOICE)
                    }
                ) {
                    Icon(Icons.Filled.Call, null)
                    Text("Call")
                }
            }
        }
    }
}

/** SIP registration, audio settings, speed dial, forwarding and blocking rules. */
@Composable
private fun VoIPSettingsTab(uiState: VoIPUiState, viewModel: VoIPViewModel) {
    LaunchedEffect(Unit) {
        viewModel.loadSettings()
        viewModel.loadSpeedDial()
        viewModel.loadForwardingRules()
        viewModel.loadBlockingRules()
    }
    var dialog by remember { mutableStateOf<String?>(null) }
    val audio = remember(uiState.voipSettings) { VoIPSettingsTabContent(uiState.voipSettings, viewModel::updateSettings) }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 8.dp)) {
        item { SipSection(uiState, viewModel) }
        item {
            Text("Audio", style = MaterialTheme.typography.titleMedium)
            Card(Modifier.fillMaxWidth()) { audio(this) }
        }
        item { SectionHeader("Speed dial") { dialog = "speed" } }
        items(uiState.speedDialEntries) { entry -> Column { SpeedDialEntryContent(entry, viewModel::deleteSpeedDial) } }
        item { SectionHeader("Call forwarding") { dialog = "forward" } }
        items(uiState.forwardingRules) { rule ->
            RuleRow("${rule.ruleType} → ${rule.forwardTo}", "Delete forwarding to ${rule.forwardTo}") { viewModel.deleteForwardingRule(rule.id) }
        }
        item { SectionHeader("Blocked numbers") { dialog = "block" } }
        items(uiState.blockingRules) { rule ->
            val target = rule.blockedPattern ?: rule.blockedUserId ?: ""
            RuleRow(listOfNotNull(target, rule.reason).joinToString(" · "), "Unblock $target") { viewModel.deleteBlockingRule(rule.id) }
        }
    }
    when (dialog) {
        "speed" -> TextFieldsDialog("Add speed dial", listOf("Position", "Contact name", "Label"), { dialog = null }) { (position, name, label) ->
            dialog = null
            val contact = uiState.contacts.firstOrNull { it.displayName.equals(name, ignoreCase = true) }
            viewModel.addSpeedDial(
                SpeedDialEntry(
                    position = position.toIntOrNull() ?: 1,
                    contactUserId = contact?.contactUserId?.ifEmpty { contact.id } ?: name,
                    label = label.ifBlank { contact?.displayName }
                )
            )
        }
        "forward" -> TextFieldsDialog("Forward calls to", listOf("Number or address", "When (always, busy, no_answer)"), { dialog = null }) { (to, type) ->
            dialog = null
            viewModel.addForwardingRule(CallForwardingRule(ruleType = type.ifBlank { "always" }, forwardTo = to))
        }
        "block" -> TextFieldsDialog("Block calls from", listOf("Number or pattern", "Reason"), { dialog = null }) { (pattern, reason) ->
            dialog = null
            viewModel.addBlockingRule(CallBlockingRule(blockedPattern = pattern, reason = reason.ifBlank { null }))
        }
    }
}

@Composable
private fun SipSection(uiState: VoIPUiState, viewModel: VoIPViewModel) {
    val account = uiState.sipAccount
    if (account?.isRegistered == true) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("SIP: registered as ${account.sipUsername}@${account.sipServer}", Modifier.weight(1f))
            OutlinedButton(onClick = viewModel::unregisterSip) { Text("Unregister") }
        }
        return
    }
    var user by rememberSaveable { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column {
        Text("SIP: not registered")
        OutlinedTextField(user, { user = it }, label = { Text("SIP user") }, singleLine = true)
        OutlinedTextField(
            password, { password = it }, label = { Text("SIP password") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation()
        )
        Button(onClick = { viewModel.registerSip(user.trim(), password) }, enabled = user.isNotBlank()) { Text("Register") }
    }
}

@Composable
private fun SectionHeader(title: String, onAdd: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        IconButton(onClick = onAdd) { Icon(Icons.Filled.Add, "Add to $title") }
    }
}

@Composable
private fun RuleRow(text: String, deleteDescription: String, onDelete: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f))
        IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, deleteDescription) }
    }
}
