/*
 * Builds the media screen. For as long as the screen is composed it connects a MediaController to
 * YpitMediaService's session, collects the MediaViewModel's playback, download and UI flows, and
 * passes them with a set of holder states to MediaScreenContent, which renders the body. Downloads
 * go through a permission path: downloadMediaItemWithPermissionCheck either downloads at once or
 * parks the item and raises a rationale dialog. The dialog's Allow launches the system request,
 * and a granted result downloads the parked item. The other composables take state and callbacks
 * as parameters, and MediaMiniPlayer floats over other routes while an item is loaded.
 */
package info.garteria.app2.ui.screens

import android.Manifest
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import info.garteria.app2.data.model.DownloadStatus
import info.garteria.app2.data.model.MediaItem
import info.garteria.app2.data.model.Playlist
import info.garteria.app2.service.YpitMediaService
import info.garteria.app2.ui.components.CollapsibleMiniPlayer
import info.garteria.app2.ui.components.CompactEqualizerBars
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.ui.components.PlaybackInfo
import info.garteria.app2.viewmodels.AuthViewModel
import info.garteria.app2.viewmodels.DownloadUiState
import info.garteria.app2.viewmodels.MediaViewModel

/** Playlists, the player (through YpitMediaService's session) and download jobs. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaScreen(
    navController: NavController,
    viewModel: MediaViewModel = hiltViewModel(),
    authViewModel: AuthViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val authState by authViewModel.uiState.collectAsState()
    // False when no user is signed in. isAdmin is a key of the content remember below, so a change
    // rebuilds the content and its holder states.
    val isAdmin = authState.user?.isAdmin() == true
    // The PlayerView's own controller on the same session as the view model's.
    val playerController = remember { mutableStateOf<MediaController?>(null) }
    // buildAsync returns a future, and the listener runs on the main executor, so the state is
    // written on the main thread. runCatching turns a failed connection into a null controller. On
    // dispose the state is cleared before releaseFuture, which releases a connected controller or
    // cancels a pending one.
    DisposableEffect(Unit) {
        val future = MediaController.Builder(context, SessionToken(context, ComponentName(context, YpitMediaService::class.java))).buildAsync()
        future.addListener({ playerController.value = runCatching { future.get() }.getOrNull() }, ContextCompat.getMainExecutor(context))
        onDispose {
            playerController.value = null
            MediaController.releaseFuture(future)
        }
    }
    // From Android Q (API 29) the flag starts true without any check; on older versions it
    // reflects the current WRITE_EXTERNAL_STORAGE grant. The launcher result below keeps it up to
    // date.
    val hasStoragePermission = remember {
        mutableStateOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    }
    // Holds at most one parked item; a second request while the permission is unanswered replaces
    // the first.
    val pendingDownloadItem = remember { mutableStateOf<MediaItem?>(null) }
    val showStoragePermissionRationale = remember { mutableStateOf(false) }
    val playbackState = viewModel.playbackState.collectAsState()
    val downloadState = viewModel.downloadState.collectAsState()
    val uiState = viewModel.uiState.collectAsState()
    // remember(viewModel) asks for each flow once instead of on every recomposition; collection
    // starts from an empty list.
    val playlists = remember(viewModel) { viewModel.getPlaylistsFlow() }.collectAsState(emptyList())
    val downloadedItems = remember(viewModel) { viewModel.getDownloadedMediaItems() }.collectAsState(emptyList())
    // The holders are positional and must follow MediaScreenContent's parameter order. The
    // mutableStateOf values created here live as long as this remember, so they reset when
    // viewModel or isAdmin changes.
    val content = remember(viewModel, isAdmin) {
        MediaScreenContent(
            playbackState, viewModel, mutableStateOf(false), playerController, mutableStateOf(""), downloadState,
            mutableStateOf(false), playlists, mutableStateOf(null), mutableStateOf(false), mutableStateOf(null),
            mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), uiState, mutableIntStateOf(0),
            listOf("Library", "Downloaded"), downloadedItems, isAdmin, hasStoragePermission, pendingDownloadItem,
            showStoragePermissionRationale
        )
    }
    // The flag takes the result. The parked item is downloaded only when permission is granted,
    // and it is cleared either way, so a denied item is not downloaded later.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasStoragePermission.value = granted
        if (granted) pendingDownloadItem.value?.let(viewModel::downloadMediaItem)
        pendingDownloadItem.value = null
    }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Media") }, navigationIcon = { BackButton(navController) }) }
    ) { padding ->
        Box(Modifier.padding(padding)) { content(true) }
    }
    // Shown when downloadMediaItemWithPermissionCheck raises the flag. Allow hides the dialog
    // before launching the system request.
    if (showStoragePermissionRationale.value) {
        AlertDialog(
            onDismissRequest = { showStoragePermissionRationale.value = false },
            title = { Text("Storage permission") },
            text = { Text("Downloads are saved to the device's storage.") },
            confirmButton = {
                TextButton(onClick = {
                    showStoragePermissionRationale.value = false
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }) { Text("Allow") }
            },
            dismissButton = { TextButton(onClick = { showStoragePermissionRationale.value = false }) { Text("Cancel") } }
        )
    }
}

/** Downloads the item at once when storage may be written, else keeps it and asks for the permission. */
internal fun downloadMediaItemWithPermissionCheck(
    viewModel: MediaViewModel,
    hasStoragePermission: MutableState<Boolean>,
    pendingDownloadItem: MutableState<MediaItem?>,
    showStoragePermissionRationale: MutableState<Boolean>,
    item: MediaItem
) {
    // When the flag is false the item waits in pendingDownloadItem until the launcher result
    // arrives, and nothing is downloaded yet.
    if (hasStoragePermission.value) {
        viewModel.downloadMediaItem(item)
    } else {
        pendingDownloadItem.value = item
        showStoragePermissionRationale.value = true
    }
}

/**
 * Negative times clamp to zero and whole seconds are kept. For example, 125000 ms gives 125 s,
 * shown as "2:05". There is no hour field, so 3725000 ms shows as "62:05".
 */
private fun formatMs(ms: Long): String = (ms.coerceAtLeast(0) / 1000).let { "%d:%02d".format(it / 60, it % 60) }

/** Overlay over the video: a tap shows or hides it; seek bar and transport buttons. */
@Composable
internal fun YouTubeStylePlayerControls(
    isVisible: Boolean,
    isPlaying: Boolean,
    currentPosition: Long,
    duration: Long,
    bufferedPosition: Long,
    shuffleEnabled: Boolean,
    isFullScreen: Boolean,
    onPlayPause: () -> Unit,
    onSeek: (Long) -> Unit,
    onSeekToPrevious: () -> Unit,
    onSeekToNext: () -> Unit,
    onSkipBackward: () -> Unit,
    onSkipForward: () -> Unit,
    onToggleShuffle: () -> Unit,
    onToggleFullScreen: () -> Unit,
    onToggleControls: () -> Unit
) {
    // The whole area toggles the controls. When they are hidden, the empty Box stays and still
    // catches the tap that shows them again.
    Box(Modifier.fillMaxSize().clickable(onClick = onToggleControls)) {
        if (!isVisible) return@Box
        Row(Modifier.align(Alignment.Center), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onToggleShuffle) {
                Icon(Icons.Filled.Shuffle, "Shuffle", tint = if (shuffleEnabled) MaterialTheme.colorScheme.primary else Color.White)
            }
            IconButton(onClick = onSeekToPrevious) { Icon(Icons.Filled.SkipPrevious, "Previous", tint = Color.White) }
            IconButton(onClick = onSkipBackward) { Icon(Icons.Filled.Replay10, "Back 10 seconds", tint = Color.White) }
            IconButton(onClick = onPlayPause) {
                Icon(if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (isPlaying) "Pause" else "Play",
                    Modifier.size(40.dp), tint = Color.White)
            }
            IconButton(onClick = onSkipForward) { Icon(Icons.Filled.Forward10, "Forward 10 seconds", tint = Color.White) }
            IconButton(onClick = onSeekToNext) { Icon(Icons.Filled.SkipNext, "Next", tint = Color.White) }
            IconButton(onClick = onToggleFullScreen) {
                Icon(if (isFullScreen) Icons.Filled.FullscreenExit else Icons.Filled.Fullscreen, "Full screen", tint = Color.White)
            }
        }
        Column(Modifier.align(Alignment.BottomCenter).padding(horizontal = 8.dp)) {
            // The buffer bar and slider appear only when duration > 0, which keeps both the
            // division and the range 0f..duration from being empty or zero.
            if (duration > 0) {
                LinearProgressIndicator(progress = { bufferedPosition.toFloat() / duration }, Modifier.fillMaxWidth())
                // The position is clamped into the range: 5000 with a duration of 4000 shows at
                // the end. Every drag change calls onSeek with the value truncated to whole
                // milliseconds.
                Slider(value = currentPosition.coerceIn(0, duration).toFloat(), onValueChange = { onSeek(it.toLong()) },
                    valueRange = 0f..duration.toFloat())
            }
            Text("${formatMs(currentPosition)} / ${formatMs(duration)}", color = Color.White, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** The download card: the active job count and the button that opens the download form. */
@Composable
internal fun DownloadCardContent(
    downloadUrl: MutableState<String>,
    downloadState: State<DownloadUiState>,
    showDownloadDialog: MutableState<Boolean>
) {
    Row(Modifier.fillMaxSize().padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Download, contentDescription = null)
        // Any active jobs take priority in the text; otherwise the typed URL shows, or a prompt
        // when it is blank.
        val active = downloadState.value.activeDownloads.size
        Text(
            if (active > 0) "$active download(s)" else downloadUrl.value.ifBlank { "Download from a URL" },
            Modifier.weight(1f).padding(horizontal = 8.dp), maxLines = 1
        )
        if (downloadState.value.isLoading) CircularProgressIndicator(Modifier.size(16.dp))
        // Only raises the flag; the form that reads downloadUrl is not part of this card.
        TextButton(onClick = { showDownloadDialog.value = true }) { Text("Download URL") }
    }
}

/** One line per active download job: its progress, and cancel or retry. */
@Composable
internal fun DownloadProgressStrip(activeDownloads: List<DownloadStatus>, viewModel: MediaViewModel = hiltViewModel()) {
    activeDownloads.forEach { d ->
        Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A job without a title shows its URL.
                Text("${d.title ?: d.url} · ${d.status} ${d.progress}%", Modifier.weight(1f), maxLines = 1,
                    style = MaterialTheme.typography.bodySmall)
                // Failed and retry_pending jobs get Retry, and completed or cancelled jobs get no
                // button. Any other status gets Cancel only when the job has no mediaItemId.
                when (d.status) {
                    "failed", "retry_pending" -> TextButton(onClick = { viewModel.retryDownloadJob(d.id) }) { Text("Retry") }
                    "completed", "cancelled" -> {}
                    // Submitted jobs are cancelled by their local id; an item's download runs in its worker.
                    else -> if (d.mediaItemId == null) TextButton(onClick = { viewModel.cancelDownloadJob(d.id) }) { Text("Cancel") }
                }
            }
            // progress is a percentage: 45 becomes 0.45.
            LinearProgressIndicator(progress = { d.progress / 100f }, Modifier.fillMaxWidth())
            d.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/** The playlist dropdown with create, rename, delete and refresh. */
@Composable
internal fun PlaylistSelector(
    playlists: List<Playlist>,
    selectedPlaylist: Playlist?,
    showDropdown: Boolean,
    onShowDropdownChange: (Boolean) -> Unit,
    onPlaylistSelected: (Playlist) -> Unit,
    onCreatePlaylist: (String) -> Unit,
    onRenamePlaylist: (String, String) -> Unit,
    onDeletePlaylist: (String) -> Unit,
    onFullRefresh: () -> Unit,
    isCreatingPlaylist: Boolean,
    isRenamingPlaylist: Boolean,
    isLoading: Boolean,
    isRefreshing: Boolean
) {
    // "new" or "rename" while the name dialog is open; "delete" while the confirmation is.
    var dialog by remember { mutableStateOf<String?>(null) }
    // Shared by both name dialogs: cleared for a new playlist, filled with the current name for a
    // rename.
    var name by remember { mutableStateOf("") }
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) {
            TextButton(onClick = { onShowDropdownChange(true) }) {
                Text(selectedPlaylist?.let { "${it.name} (${it.itemCount})" } ?: "Select playlist", maxLines = 1)
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
            }
            DropdownMenu(expanded = showDropdown, onDismissRequest = { onShowDropdownChange(false) }) {
                playlists.forEach { p -> DropdownMenuItem(text = { Text(p.name) }, onClick = { onPlaylistSelected(p) }) }
            }
        }
        // One spinner covers all four busy flags.
        if (isCreatingPlaylist || isRenamingPlaylist || isLoading || isRefreshing) CircularProgressIndicator(Modifier.size(20.dp))
        IconButton(onClick = { name = ""; dialog = "new" }) { Icon(Icons.Filled.Add, "New playlist") }
        // Rename and delete are offered only while a playlist is selected.
        if (selectedPlaylist != null) {
            IconButton(onClick = { name = selectedPlaylist.name; dialog = "rename" }) { Icon(Icons.Filled.Edit, "Rename playlist") }
            IconButton(onClick = { dialog = "delete" }) { Icon(Icons.Filled.Delete, "Delete playlist") }
        }
        IconButton(onClick = onFullRefresh) { Icon(Icons.Filled.Refresh, "Refresh") }
    }
    // Save is disabled for blank names and sends the trimmed name. Rename and delete act on the
    // selection at the time of the click; if it has become null, nothing is sent but the dialog
    // still closes.
    when (dialog) {
        "new", "rename" -> AlertDialog(
            onDismissRequest = { dialog = null },
            title = { Text(if (dialog == "new") "New playlist" else "Rename playlist") },
            text = { OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Name") }, singleLine = true) },
            confirmButton = {
                TextButton(enabled = name.isNotBlank(), onClick = {
                    if (dialog == "new") onCreatePlaylist(name.trim()) else selectedPlaylist?.let { onRenamePlaylist(it.id, name.trim()) }
                    dialog = null
                }) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { dialog = null }) { Text("Cancel") } }
        )
        "delete" -> AlertDialog(
            onDismissRequest = { dialog = null },
            title = { Text("Delete playlist ${selectedPlaylist?.name}?") },
            confirmButton = {
                TextButton(onClick = { selectedPlaylist?.let { onDeletePlaylist(it.id) }; dialog = null }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { dialog = null }) { Text("Cancel") } }
        )
    }
}

/**
 * One Tab per label, selected by its index in the caller's MutableIntState. The tab at index 1
 * gets the downloaded count appended, for example "Downloaded (3)".
 */
@Composable
internal fun MediaScreenTabs(tabs: List<String>, selectedTab: MutableIntState, downloadedItems: State<List<MediaItem>>) {
    tabs.forEachIndexed { index, title ->
        Tab(
            selected = selectedTab.intValue == index,
            onClick = { selectedTab.intValue = index },
            text = { Text(if (index == 1) "$title (${downloadedItems.value.size})" else title) }
        )
    }
}

/** The selected playlist's items, the repeat mode and the queue. */
@Composable
internal fun LibraryTabContent(
    selectedPlaylist: Playlist?,
    isLoading: Boolean,
    hasError: Boolean,
    viewModel: MediaViewModel,
    downloadedItems: List<MediaItem>,
    currentMediaId: String?,
    isPlaying: Boolean,
    onPlayItem: (MediaItem, List<MediaItem>) -> Unit,
    onTogglePlay: () -> Unit,
    onDownloadItem: (MediaItem) -> Unit,
    onDeleteItem: (MediaItem) -> Unit,
    onMoveItem: (MediaItem, String) -> Unit,
    playlists: List<Playlist>,
    isAdmin: Boolean
) {
    // Returns before any flow is collected, so nothing below runs without a playlist.
    if (selectedPlaylist == null) {
        EmptyState(icon = Icons.Filled.MusicNote, title = "No playlist selected", message = "Select or create a playlist")
        return
    }
    // Keyed by playlist id, so switching playlists requests a new flow; it starts from an empty
    // list until the flow emits.
    val items by remember(selectedPlaylist.id) { viewModel.getPlaylistItemsFlow(selectedPlaylist.id) }.collectAsState(emptyList())
    val queue by viewModel.queue.collectAsState()
    // Despite its name this holds the whole playback state; only its repeatMode field is read
    // below.
    val repeatMode by remember(viewModel) { viewModel.playbackState }.collectAsState()
    Column {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Queue: ${queue.size}", Modifier.weight(1f))
            if (queue.isNotEmpty()) TextButton(onClick = viewModel::clearQueue) { Text("Clear queue") }
            IconButton(onClick = viewModel::toggleRepeatMode) {
                Icon(
                    if (repeatMode.repeatMode == Player.REPEAT_MODE_ONE) Icons.Filled.RepeatOne else Icons.Filled.Repeat,
                    contentDescription = "Repeat " + when (repeatMode.repeatMode) { Player.REPEAT_MODE_ALL -> "all"; Player.REPEAT_MODE_ONE -> "one"; else -> "off" },
                    tint = if (repeatMode.repeatMode == Player.REPEAT_MODE_OFF) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary
                )
            }
        }
        // The empty state shows above the list only when there are no items and the screen is
        // neither loading nor showing an error.
        if (items.isEmpty() && !isLoading && !hasError) {
            EmptyState(icon = Icons.Filled.MusicNote, title = "No items", message = "Download something into this playlist")
        }
        LazyColumn(Modifier.fillMaxSize()) {
            items(items, key = { it.id }) { item ->
                val current = item.id == currentMediaId
                // Each row keeps its own menu flag inside its id-keyed item.
                var menu by remember { mutableStateOf(false) }
                ListItem(
                    modifier = Modifier.clickable { if (current) onTogglePlay() else onPlayItem(item, items) },
                    headlineContent = { Text(item.title, maxLines = 1) },
                    supportingContent = item.artist?.let { { Text(it, maxLines = 1) } },
                    leadingContent = {
                        if (current) CompactEqualizerBars(isPlaying = isPlaying) else Icon(Icons.Filled.MusicNote, contentDescription = null)
                    },
                    trailingContent = {
                        Box {
                            IconButton(onClick = { menu = true }) { Icon(Icons.Filled.MoreVert, "Actions ${item.title}") }
                            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                                // Download is offered only when no downloaded item has the same
                                // id; this scans the downloaded list for each row.
                                if (downloadedItems.none { it.id == item.id }) {
                                    DropdownMenuItem(text = { Text("Download") }, onClick = { menu = false; onDownloadItem(item) })
                                }
                                DropdownMenuItem(text = { Text("Add to queue") }, onClick = { menu = false; viewModel.addToQueue(item) })
                                if (isAdmin) {
                                    // Admin-only. The move targets leave out the item's own
                                    // playlist, so with one playlist only Delete remains.
                                    playlists.filter { it.id != item.playlistId }.forEach { p ->
                                        DropdownMenuItem(text = { Text("Move to ${p.name}") }, onClick = { menu = false; onMoveItem(item, p.id) })
                                    }
                                    DropdownMenuItem(text = { Text("Delete") }, onClick = { menu = false; onDeleteItem(item) })
                                }
                            }
                        }
                    }
                )
            }
        }
    }
}

@Composable
internal fun DownloadedTabContent(downloadedItems: List<MediaItem>, onPlayItem: (MediaItem, List<MediaItem>) -> Unit) {
    // Returns early with an empty state, so the list below never renders empty.
    if (downloadedItems.isEmpty()) {
        EmptyState(icon = Icons.Filled.Download, title = "No downloads", message = "Downloaded items show here")
        return
    }
    LazyColumn(Modifier.fillMaxSize()) {
        items(downloadedItems, key = { it.id }) { item ->
            ListItem(
                modifier = Modifier.clickable { onPlayItem(item, downloadedItems) },
                headlineContent = { Text(item.title, maxLines = 1) },
                supportingContent = item.artist?.let { { Text(it, maxLines = 1) } },
                leadingContent = { Icon(Icons.Filled.Download, contentDescription = null) }
            )
        }
    }
}

/** The mini player over the other screens while something plays; a tap on it opens the media screen. */
@Composable
fun MediaMiniPlayer(navController: NavController, viewModel: MediaViewModel = hiltViewModel()) {
    val playback by viewModel.playbackState.collectAsState()
    val queue by viewModel.queue.collectAsState()
    val route = navController.currentBackStackEntryAsState().value?.destination?.route
    // Local to this composable. The effect, keyed on isPlaying, clears it whenever playback
    // starts, so a closed mini player comes back on the next play.
    var closed by remember { mutableStateOf(false) }
    LaunchedEffect(playback.isPlaying) { if (playback.isPlaying) closed = false }
    val item = playback.currentMediaItem
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        CollapsibleMiniPlayer(
            playbackInfo = item?.let {
                PlaybackInfo(
                    isPlaying = playback.isPlaying,
                    title = it.mediaMetadata.title?.toString().orEmpty(),
                    artist = it.mediaMetadata.artist?.toString().orEmpty(),
                    progress = if (playback.duration > 0) playback.currentPosition.toFloat() / playback.duration else 0f,
                    duration = playback.duration,
                    currentPosition = playback.currentPosition,
                    hasNext = playback.currentMediaIndex < queue.size - 1,
                    hasPrevious = playback.currentMediaIndex > 0
                )
            },
            isVisible = item != null && !closed && route != "media_player",
            onPlayPause = viewModel::playPause,
            onNext = viewModel::seekToNext,
            onPrevious = viewModel::seekToPrevious,
            onClose = {
                if (playback.isPlaying) viewModel.playPause()
                closed = true
            },
            onExpand = { navController.navigate("media_player") { launchSingleTop = true } }
        )
    }
}
