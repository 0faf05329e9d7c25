/*
 * Renders the live TV area in two screens. LiveTvScreen draws a tab row from LiveTvViewModel state
 * and swaps the body between a searchable channel list, the selected channel's EPG, three
 * recording lists and a broadcast form; every tap is handed back to the view model, and picking a
 * channel also navigates to tv_player/{uuid}. TvPlayerScreen loads that channel, waits for its
 * stream URL, and owns an ExoPlayer that a DisposableEffect creates and that is paused on ON_STOP.
 * A keyed effect hands the URL to the player whenever the URL or the player changes. The player
 * chrome is drawn by TvPlayerOverlay, and recording toggles go through a second LiveTvViewModel
 * whose active and upcoming lists decide whether the button cancels or schedules.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import info.garteria.app2.data.model.EpgProgram
import info.garteria.app2.data.model.StreamProfile
import info.garteria.app2.data.model.TvChannel
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.LiveTvTab
import info.garteria.app2.viewmodels.LiveTvViewModel
import info.garteria.app2.viewmodels.TvPlayerViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Takes epoch seconds, multiplies by 1000 for Date's milliseconds, and formats the time of day in
 * the device's default locale and time zone, so 3600 gives "01:00" only on a UTC device. A new
 * formatter is made on each call.
 */
private fun epgTime(seconds: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(seconds * 1000))

/**
 * Builds "start–stop title", for example "20:00–21:00 News"; a null title leaves just the times
 * and a trailing space.
 */
private fun programLine(p: EpgProgram) = "${epgTime(p.start)}–${epgTime(p.stop)} ${p.title ?: ""}"

/** Channels (search, select: opens the player), EPG, recordings and the OBS broadcast. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveTvScreen(navController: NavController, viewModel: LiveTvViewModel = hiltViewModel()) {
    // Every new uiState emission recomposes the screen, so all tabs below always read the latest
    // state.
    val uiState by viewModel.uiState.collectAsState()
    // The broadcast form's text lives only in this composition and not in the view model, so it
    // resets when the screen leaves composition.
    var broadcastTitle by remember { mutableStateOf("") }
    var broadcastDescription by remember { mutableStateOf("") }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Live TV") }, navigationIcon = { BackButton(navController) }) }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The selected index is the enum ordinal, so the tabs must be emitted in
            // LiveTvTab.entries order, as the loop below does, for the indicator to sit on the
            // right tab.
            TabRow(selectedTabIndex = uiState.currentTab.ordinal) {
                LiveTvTab.entries.forEach { tab ->
                    Tab(selected = uiState.currentTab == tab, onClick = { viewModel.setTab(tab) }, text = { Text(tab.name) })
                }
            }
            // The view model's error string is wrapped as AppError.Unknown; dismiss clears it, and
            // retry calls refresh.
            uiState.error?.let { ErrorBanner(error = AppError.Unknown(it), onDismiss = viewModel::clearError, onRetry = viewModel::refresh) }
            when (uiState.currentTab) {
                LiveTvTab.CHANNELS -> Column {
                    OutlinedTextField(
                        value = uiState.searchQuery, onValueChange = viewModel::searchChannels, label = { Text("Search channels") },
                        singleLine = true, modifier = Modifier.fillMaxWidth().padding(8.dp)
                    )
                    LazyColumn {
                        // Channel uuids are the lazy-list keys and so must be unique within the
                        // list; Compose rejects duplicate keys.
                        items(uiState.channels, key = { it.uuid }) { channel ->
                            val open = ChannelSelectAction({ ch: TvChannel ->
                                viewModel.selectChannel(ch)
                                // The view model's selection is updated before navigating, and the
                                // player route carries only the uuid.
                                navController.navigate("tv_player/${ch.uuid}")
                            }, channel)
                            Card(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp).clickable(onClick = open)) {
                                // Selection is compared by uuid rather than by object, so a
                                // reloaded channel instance still shows as selected.
                                ChannelCardContent(isSelected = uiState.selectedChannel?.uuid == channel.uuid, channel = channel)
                                // currentPrograms is keyed by channel uuid; a channel with no
                                // entry simply shows no programme line.
                                uiState.currentPrograms[channel.uuid]?.let {
                                    Text(programLine(it), Modifier.padding(start = 12.dp, bottom = 8.dp), style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }
                }
                LiveTvTab.EPG -> LazyColumn {
                    // A header item names the selected channel, or prompts for one when none is
                    // selected; the EPG list below belongs to that selection.
                    item { Text(uiState.selectedChannel?.name ?: "Select a channel", Modifier.padding(12.dp), style = MaterialTheme.typography.titleMedium) }
                    // Event ids are the keys here and must be unique across the programme list.
                    items(uiState.epgPrograms, key = { it.eventId }) { program ->
                        ListItem(
                            headlineContent = { Text(programLine(program)) },
                            trailingContent = { TextButton(onClick = { viewModel.scheduleRecording(program) }) { Text("Record") } }
                        )
                    }
                }
                LiveTvTab.RECORDINGS -> LazyColumn {
                    // Active, upcoming and other recordings share one LazyColumn, so each key is
                    // prefixed with "a", "u" or "f". That keeps them distinct even when the same
                    // uuid appears in two lists.
                    items(uiState.activeRecordings, key = { "a" + it.uuid }) { r ->
                        ListItem(
                            headlineContent = { Text("● ${r.title}") },
                            supportingContent = { Text(r.channelName) },
                            trailingContent = { TextButton(onClick = { viewModel.cancelRecording(r.uuid) }) { Text("Cancel") } }
                        )
                    }
                    // Upcoming entries show their scheduled window through epgTime, so start and
                    // stop are epoch seconds here too.
                    items(uiState.upcomingRecordings, key = { "u" + it.uuid }) { r ->
                        ListItem(
                            headlineContent = { Text(r.title) },
                            supportingContent = { Text("${r.channelName} · ${epgTime(r.start)}–${epgTime(r.stop)}") },
                            trailingContent = { TextButton(onClick = { viewModel.cancelRecording(r.uuid) }) { Text("Cancel") } }
                        )
                    }
                    // These rows show a status and offer Delete, which goes to deleteRecording
                    // instead of cancelRecording.
                    items(uiState.recordings, key = { "f" + it.uuid }) { r ->
                        ListItem(
                            headlineContent = { Text(r.title) },
                            supportingContent = { Text("${r.channelName} · ${r.status}") },
                            trailingContent = { TextButton(onClick = { viewModel.deleteRecording(r.uuid) }) { Text("Delete") } }
                        )
                    }
                }
                LiveTvTab.BROADCAST -> Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    val session = uiState.broadcastSession
                    // The live panel needs both the flag and a session object; if either is
                    // missing, the start form is shown instead.
                    if (uiState.isBroadcasting && session != null) {
                        Text("Live: ${session.status} · ${session.resolution} · ${session.bitrate} kbps")
                        // The RTMP URL and stream key are shown in clear text under the live
                        // status.
                        Text("${session.rtmpUrl} · ${session.streamKey}", style = MaterialTheme.typography.bodySmall)
                        // Stop cannot be pressed again while a request is loading.
                        Button(onClick = viewModel::stopBroadcast, enabled = !uiState.isLoading) { Text("Stop broadcast") }
                    } else {
                        OutlinedTextField(value = broadcastTitle, onValueChange = { broadcastTitle = it }, label = { Text("Title") }, singleLine = true)
                        OutlinedTextField(value = broadcastDescription, onValueChange = { broadcastDescription = it }, label = { Text("Description") })
                        Button(
                            onClick = { viewModel.startBroadcast(broadcastTitle.trim(), broadcastDescription.ifBlank { null }) },
                            enabled = broadcastTitle.isNotBlank() && !uiState.isLoading
                        ) { Text("Start broadcast") }
                    }
                }
            }
        }
    }
}

/**
 * The TV player for one channel: the stream, now-playing programme, channel list, EPG and recording. Its recording is
 * scheduled and cancelled through the live TV screen's [recordings] view model, whose lists tell whether it runs.
 */
@Composable
fun TvPlayerScreen(
    navController: NavController, channelUuid: String, viewModel: TvPlayerViewModel = hiltViewModel(),
    recordings: LiveTvViewModel = hiltViewModel()
) {
    // Player state and recording state come from two separate view models; both are collected so
    // either one can recompose the screen.
    val uiState by viewModel.uiState.collectAsState()
    val recordingsState by recordings.uiState.collectAsState()
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // The player is kept in a State so that the stream effect below reruns once the
    // DisposableEffect has created it.
    val playerState = remember { mutableStateOf<ExoPlayer?>(null) }
    // Playback error text goes into this state through PlayerErrorListener and has first place in
    // the message line at the bottom of the player.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    var showChannels by remember { mutableStateOf(false) }
    var showEpg by remember { mutableStateOf(false) }

    // Runs once per channelUuid and asks for the channel info, the channel list and the stream
    // profiles, in that order.
    LaunchedEffect(channelUuid) {
        viewModel.loadChannelInfo(channelUuid)
        viewModel.loadChannels()
        viewModel.loadStreamProfiles()
    }
    // Once the channel is known, its stream URL and EPG follow.
    LaunchedEffect(uiState.currentChannel?.uuid) {
        // The effect does nothing until the channel info has arrived.
        val channel = uiState.currentChannel ?: return@LaunchedEffect
        // switchChannel is only called while no stream URL exists yet. Later channel changes made
        // by step or the channel list already set a URL, so this rerun does not switch a second
        // time.
        if (uiState.currentStreamUrl.isEmpty()) viewModel.switchChannel(channel)
    }
    // One player is built per lifecycle owner. The disposable result receives the owner, the
    // observer and the player state for the teardown.
    DisposableEffect(owner) {
        val player = ExoPlayer.Builder(context).build()
        // Playback errors reach both listeners: the first records a message, and the second
        // forwards state and playing changes and asks the view model to schedule a retry.
        player.addListener(PlayerErrorListener(errorMessage))
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) = viewModel.updatePlaybackState(playbackState)
            override fun onIsPlayingChanged(isPlaying: Boolean) = viewModel.updateIsPlaying(isPlaying)
            override fun onPlayerError(error: PlaybackException) = viewModel.scheduleRetry()
        })
        playerState.value = player
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) playerState.value?.pause()
        }
        owner.lifecycle.addObserver(observer)
        PlayerDisposable(owner, observer, playerState)
    }
    // Keyed on both URL and player, so a new URL replaces the current media item, and a newly
    // built player picks up the URL that is already known.
    LaunchedEffect(uiState.currentStreamUrl, playerState.value) {
        val player = playerState.value ?: return@LaunchedEffect
        // With no URL yet, nothing is prepared or played.
        if (uiState.currentStreamUrl.isEmpty()) return@LaunchedEffect
        player.setMediaItem(androidx.media3.common.MediaItem.fromUri(uiState.currentStreamUrl))
        player.prepare()
        player.play()
    }

    val channels = uiState.channels
    // Moves through the channel list with wrap-around; adding the size keeps the value
    // non-negative because Kotlin's % keeps the dividend's sign. With 5 channels, index 4 and +1
    // gives (4+1+5)%5 = 0, and index 0 and -1 gives 4. If the current channel is not in the list,
    // the index is -1, so +1 lands on the first channel and -1 on channels.size - 2.
    fun step(by: Int) {
        val index = channels.indexOfFirst { it.uuid == uiState.currentChannel?.uuid }
        if (channels.isNotEmpty()) viewModel.switchChannel(channels[(index + by + channels.size) % channels.size])
    }
    // The trailing Unit fixes the lambda type to () -> Unit even when the player is null and let
    // is skipped.
    val onPlayPause = { playerState.value?.let { if (it.isPlaying) it.pause() else it.play() }; Unit }
    val current = uiState.currentProgram
    // A recording counts as this programme's when the channel name matches and its start equals
    // the current programme's start; with no current programme, nothing matches.
    val recording = (recordingsState.activeRecordings + recordingsState.upcomingRecordings)
        .find { current != null && it.channelName == uiState.currentChannel?.name && it.start == current.start }
    // The open channel list or guide takes the lower half, so the player's controls stay above it.
    Column(Modifier.fillMaxSize().background(Color.Black)) {
        // The player takes the upper half when a list is open below, because both boxes use
        // weight(1f); otherwise it fills the column.
        Box(Modifier.weight(1f)) {
            // The built-in controller is off because the overlay supplies the controls. update
            // re-attaches playerState.value on each recomposition, so the view gets the player
            // once it exists.
            AndroidView(factory = { PlayerView(it).apply { useController = false } }, modifier = Modifier.fillMaxSize(),
                update = { it.player = playerState.value })
            // The overlay arguments are gathered into TvPlayerOverlayCall, which is then invoked
            // with the current composer and flags 0.
            TvPlayerOverlayCall(
                title = uiState.currentChannel?.name ?: "",
                program = uiState.currentProgram ?: EpgProgram(channelUuid = channelUuid),
                isPlaying = uiState.isPlaying,
                isBuffering = uiState.isBuffering,
                position = playerState.value?.currentPosition ?: 0L,
                duration = uiState.currentProgram?.let { (it.stop - it.start) * 1000 } ?: 0L,
                profile = uiState.selectedProfile ?: StreamProfile(uuid = "", name = "Default"),
                onBack = { navController.popBackStack() },
                onPlayPause = onPlayPause,
                onProfileSelect = viewModel::selectProfile,
                onChannelList = { showChannels = !showChannels; showEpg = false },
                onEpg = { showEpg = !showEpg; showChannels = false },
                onPrevious = { step(-1) },
                onNext = { step(1) },
                changed = 0,
                defaults = 0
            ).invoke(currentComposer, 0)
            // The centre buttons sit on top of the overlay, whose whole surface also toggles play
            // and pause.
            Row(Modifier.align(Alignment.Center)) {
                // The icon is given the player state holder, and key restarts its composition
                // whenever uiState.isPlaying flips, so the icon is rebuilt on every play/pause
                // change.
                IconButton(onClick = onPlayPause) { key(uiState.isPlaying) { PlayPauseIcon(playerState) } }
                // Cancels the matched recording, or otherwise schedules the current programme;
                // with neither, the tap does nothing.
                IconButton(onClick = {
                    if (recording != null) recordings.cancelRecording(recording.uuid) else current?.let(recordings::scheduleRecording)
                }) { RecordButtonIcon(remember(recording) { mutableStateOf(recording != null) }) }
            }
            (errorMessage.value ?: uiState.error ?: recordingsState.error)?.let {
                Text(it, Modifier.align(Alignment.BottomCenter).padding(bottom = 72.dp), color = Color.White)
            }
        }
        // The lower panel exists only while one of the two toggles is on.
        if (showChannels || showEpg) {
            LazyColumn(Modifier.weight(1f).fillMaxWidth().background(Color.Black.copy(alpha = 0.8f))) {
                // Channels win when both flags are set; otherwise the EPG programmes of the player
                // view model are listed.
                if (showChannels) items(channels, key = { it.uuid }) { channel ->
                    Column(Modifier.clickable(onClick = ChannelSelectAction({ ch: TvChannel -> viewModel.switchChannel(ch); showChannels = false }, channel))) {
                        ChannelCardContent(isSelected = channel.uuid == uiState.currentChannel?.uuid, channel = channel)
                    }
                } else items(uiState.epgPrograms, key = { it.eventId }) { program ->
                    Text(programLine(program), Modifier.padding(12.dp), color = Color.White)
                }
            }
        }
    }
}

/**
 * The player's chrome in the form [TvPlayerOverlayCall] calls it (composer and flags last): it runs
 * [TvPlayerOverlay] in that composer.
 */
fun tvPlayerScreenBody(
    title: String, program: EpgProgram, isPlaying: Boolean, isBuffering: Boolean, position: Long, duration: Long,
    profile: StreamProfile, onBack: () -> Unit, onPlayPause: () -> Unit, onProfileSelect: (StreamProfile) -> Unit,
    onChannelList: () -> Unit, onEpg: () -> Unit, onPrevious: () -> Unit, onNext: () -> Unit,
    changed: Int, defaults: Int, composer: Composer, flags: Int
): Any? {
    // Wraps TvPlayerOverlay with all fourteen chrome arguments, forwarded unchanged.
    val body: @Composable () -> Unit = {
        TvPlayerOverlay(title, program, isPlaying, isBuffering, position, duration, profile, onBack, onPlayPause,
            onProfileSelect, onChannelList, onEpg, onPrevious, onNext)
    }
    // The overlay runs inside a replaceable group opened on the given composer, so start and end
    // must stay paired on that same composer around the call.
    composer.startReplaceGroup(0x7476)
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit).invoke(composer, flags)
    composer.endReplaceGroup()
    return Unit
}

@Composable
private fun TvPlayerOverlay(
    title: String, program: EpgProgram, isPlaying: Boolean, isBuffering: Boolean, position: Long, duration: Long,
    profile: StreamProfile, onBack: () -> Unit, onPlayPause: () -> Unit, onProfileSelect: (StreamProfile) -> Unit,
    onChannelList: () -> Unit, onEpg: () -> Unit, onPrevious: () -> Unit, onNext: () -> Unit
) {
    // Tracks whether the stream profile dropdown is open.
    var profiles by remember { mutableStateOf(false) }
    // The dropdown's choices come from a TvPlayerViewModel resolved here, not from a parameter;
    // the selected profile itself arrives as profile.
    val viewModel: TvPlayerViewModel = hiltViewModel()
    val streamProfiles = viewModel.uiState.collectAsState().value.streamProfiles
    // A tap anywhere on the overlay toggles play and pause; the buttons inside handle their own
    // taps first.
    Column(Modifier.fillMaxSize().clickable(onClick = onPlayPause), verticalArrangement = Arrangement.SpaceBetween) {
        Row(Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
            Column(Modifier.weight(1f)) {
                Text(title, color = Color.White, style = MaterialTheme.typography.titleMedium)
                // The "Now" line appears only when the programme has a title, so the placeholder
                // programme used while loading shows nothing.
                program.title?.let { Text("Now: ${programLine(program)}", color = Color.White, style = MaterialTheme.typography.bodySmall) }
            }
            Box {
                TextButton(onClick = { profiles = true }) { Text(profile.name, color = Color.White) }
                DropdownMenu(expanded = profiles, onDismissRequest = { profiles = false }) {
                    // Choosing a profile closes the menu before passing the choice to
                    // onProfileSelect.
                    streamProfiles.forEach { p -> DropdownMenuItem(text = { Text(p.name) }, onClick = { profiles = false; onProfileSelect(p) }) }
                }
            }
        }
        Row(Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onPrevious) { Icon(Icons.Filled.SkipPrevious, "Previous channel", tint = Color.White) }
            IconButton(onClick = onNext) { Icon(Icons.Filled.SkipNext, "Next channel", tint = Color.White) }
            // Buffering outranks playing. Minutes come from integer division of milliseconds, so
            // 125,000 ms of a 3,600,000 ms programme reads "Live · 2 / 60 min". The minute part is
            // dropped when the duration is 0.
            Text(
                when { isBuffering -> "Buffering…"; isPlaying -> "Live"; else -> "Paused" } +
                    if (duration > 0) " · ${position / 60000} / ${duration / 60000} min" else "",
                Modifier.weight(1f), color = Color.White
            )
            IconButton(onClick = onChannelList) { Icon(Icons.AutoMirrored.Filled.List, "Channels", tint = Color.White) }
            IconButton(onClick = onEpg) { Icon(Icons.Filled.DateRange, "Programme guide", tint = Color.White) }
        }
}
}
