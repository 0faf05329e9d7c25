/*
 * Renders the media screen: a video area at the top and, outside full-screen mode, download,
 * playlist, tab and error sections below it. Every input is a state holder or plain value that the
 * caller passes in and owns. Reading `.value` during composition subscribes this UI to those
 * holders, and the callbacks write back into the same holders or call `MediaViewModel`.
 * Asynchronous view-model calls take completion callbacks, which clear the matching "in progress"
 * flags and update selection or dialog state once the result arrives. Whether the player is shown
 * or a spinner appears depends on `playerController`, and `isFullScreen` decides whether the lower
 * sections are composed at all.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.session.MediaController
import androidx.media3.ui.PlayerView
import info.garteria.app2.data.model.MediaItem
import info.garteria.app2.data.model.Playlist
import info.garteria.app2.ui.components.DownloadDialog
import info.garteria.app2.ui.components.DownloadOptions
import info.garteria.app2.ui.components.InlineError
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.DownloadUiState
import info.garteria.app2.viewmodels.MediaUiState
import info.garteria.app2.viewmodels.MediaViewModel
import info.garteria.app2.viewmodels.PlaybackUiState

/**
 * Holds references to state objects rather than their values, so one instance can be invoked on
 * each recomposition and always reads current data. `tabs` and `isAdmin` are plain values and stay
 * fixed for the life of the instance. Writes made from callbacks, such as setting
 * `selectedPlaylist` or `showDownloadDialog`, go straight into the caller's state, so the caller
 * sees them too.
 */
internal class MediaScreenContent(
    private val playbackState: State<PlaybackUiState>,
    private val viewModel: MediaViewModel,
    private val isFullScreen: MutableState<Boolean>,
    private val playerController: MutableState<MediaController?>,
    private val downloadUrl: MutableState<String>,
    private val downloadState: State<DownloadUiState>,
    private val showDownloadDialog: MutableState<Boolean>,
    private val playlists: State<List<Playlist>>,
    private val downloadDialogPlaylist: MutableState<Playlist?>,
    private val isSubmittingDownload: MutableState<Boolean>,
    private val selectedPlaylist: MutableState<Playlist?>,
    private val showPlaylistDropdown: MutableState<Boolean>,
    private val isCreatingPlaylist: MutableState<Boolean>,
    private val isRenamingPlaylist: MutableState<Boolean>,
    private val uiState: State<MediaUiState>,
    private val selectedTab: MutableIntState,
    private val tabs: List<String>,
    private val downloadedItems: State<List<MediaItem>>,
    private val isAdmin: Boolean,
    private val hasStoragePermission: MutableState<Boolean>,
    private val pendingDownloadItem: MutableState<MediaItem?>,
    private val showStoragePermissionRationale: MutableState<Boolean>
) {
    /**
     * Builds the screen top to bottom in one `Column`: the player box, then the sections guarded
     * by `!isFullScreen.value`. The last of those sections takes the leftover height through
     * `weight(1f)`.
     */
    @Composable
    operator fun invoke(visible: Boolean) {
        // Control visibility is kept locally through `remember`, so it starts as true and resets
        // whenever this composable leaves and re-enters composition.
        var showPlayerControls by remember { mutableStateOf(true) }
        // Auto-hide controls after a delay while playing
        LaunchedEffect(showPlayerControls, playbackState.value.isPlaying) {
            // The effect is keyed on both visibility and playing state, so a change to either
            // cancels the running timer and starts a fresh check. For example, controls show while
            // playing and hide 3 s later; if playback pauses after 1 s, the key changes, the delay
            // is cancelled and the controls stay visible.
            if (showPlayerControls && playbackState.value.isPlaying) {
                // The delay is in milliseconds. It runs only while the controls are visible and
                // media is playing.
                kotlinx.coroutines.delay(3000)
                showPlayerControls = false
            }
        }
        
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Media display section at top
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (isFullScreen.value) {
                            // In full-screen mode the lower sections are not composed, so filling
                            // the height gives the video the whole column.
                            Modifier.fillMaxHeight()
                        } else {
                            // Outside full-screen mode the video keeps a fixed 200 dp height and
                            // the remaining sections share the rest.
                            Modifier.height(200.dp) // Video area
                        }
                    )
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ) {
                // ExoPlayer/MediaController PlayerView
                if (playerController.value != null) {
                    // `factory` runs once, when the `PlayerView` is created. `update` runs again
                    // on recomposition and reads `playerController.value`, so a replaced
                    // controller is re-attached to the existing view.
                    AndroidView(
                        factory = { ctx ->
                            (PlayerView(ctx)).apply {
                                // The controller is bound as soon as the view is created, so the
                                // first frame already has a player.
                                player = playerController.value
                                // With the built-in controls off, taps and seeks reach only the
                                // custom overlay below, which keeps the local visibility flag in
                                // charge.
                                useController = false // Hide built-in controls
                                // `keepScreenOn` applies only while this view is attached, that
                                // is, while a controller exists and the player branch is composed.
                                keepScreenOn = true
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        update = { playerView ->
                            playerView.player = playerController.value
                        }
                    )
                    
                    // YouTube-style controls overlay
                    YouTubeStylePlayerControls(
                        isVisible = showPlayerControls,
                        isPlaying = playbackState.value.isPlaying,
                        currentPosition = playbackState.value.currentPosition,
                        duration = playbackState.value.duration,
                        bufferedPosition = playbackState.value.bufferedPosition,
                        shuffleEnabled = playbackState.value.shuffleModeEnabled,
                        isFullScreen = isFullScreen.value,
                        onPlayPause = remember(viewModel) { { viewModel.playPause() } },
                        onSeek = remember(viewModel) { { position: Long -> viewModel.seekTo(position) } },
                        onSeekToPrevious = remember(viewModel) { { viewModel.seekToPrevious() } },
                        onSeekToNext = remember(viewModel) { { viewModel.seekToNext() } },
                        onSkipBackward = remember(viewModel) { { viewModel.skipBackward(10) } },
                        onSkipForward = remember(viewModel) { { viewModel.skipForward(10) } },
                        onToggleShuffle = remember(viewModel) { { viewModel.toggleShuffle() } },
                        onToggleFullScreen = remember { { isFullScreen.value = !isFullScreen.value } },
                        onToggleControls = remember { { showPlayerControls = !showPlayerControls } }
                    )
                } else {
                    // Show loading indicator when player is not ready
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The spinner stands in for the player whenever `playerController` holds
                        // null, and it fills the same black box.
                        CircularProgressIndicator(
                            modifier = Modifier.size(48.dp),
                            color = MaterialTheme.colorScheme.primary,
                            strokeWidth = 4.dp
                        )
                    }
                }
            }
            
            // Hide other sections in full-screen mode
            if (!isFullScreen.value) {
                // This 2 dp gap separates the video box from the download card below it.
                Spacer(Modifier.height(2.dp))
                
                // Full-width download card with composed parts
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(0.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceContainer
                    )
                ) {
                    // The card content receives the state holders themselves, not their values, so
                    // it can edit the URL and open the dialog by writing to them directly.
                    DownloadCardContent(
                        downloadUrl = downloadUrl,
                        downloadState = downloadState,
                        showDownloadDialog = showDownloadDialog
                    )
                }
                
                // Download dialog - single unified dialog
                if (showDownloadDialog.value) {
                    // The dialog stays composed only while `showDownloadDialog` is true. Its
                    // callbacks are wrapped in `remember`, so their identity is stable across
                    // recompositions. Because they capture state holders, they read and write the
                    // current values when they are called. Dismissing the dialog also clears the
                    // playlist chosen inside it, so the next opening starts with no selection.
                    DownloadDialog(
                        downloadUrl = downloadUrl.value,
                        onDownloadUrlChange = remember { { url: String -> downloadUrl.value = url } },
                        playlists = playlists.value,
                        selectedPlaylist = downloadDialogPlaylist.value,
                        onPlaylistSelected = remember { { selected: Playlist -> downloadDialogPlaylist.value = selected } },
                        onDismiss = remember { { showDownloadDialog.value = false; downloadDialogPlaylist.value = null } },
                        onDownloadSubmitted = remember(viewModel) {
                            { options: DownloadOptions ->
                                isSubmittingDownload.value = true
                                // `isSubmittingDownload` is set before the call and cleared in the
                                // completion callback whatever the result, so the dialog's busy
                                // state lasts exactly as long as the submission.
                                viewModel.submitDownloadJob(
                                    url = options.url,
                                    playlistId = options.playlistId,
                                    playlistName = options.playlistName,
                                    quality = options.quality,
                                    audioOnly = options.audioOnly,
                                    downloadSubtitles = options.downloadSubtitles
                                ) { success ->
                                    isSubmittingDownload.value = false
                                    // Only a successful submission closes the dialog and resets
                                    // its URL and playlist. On failure the dialog stays open with
                                    // its input intact, and `downloadState.value.error` is passed
                                    // in so the dialog can show the error.
                                    if (success) {
                                        showDownloadDialog.value = false
                                        downloadDialogPlaylist.value = null
                                        downloadUrl.value = ""
                                    }
                                }
                            }
                        },
                        isSubmitting = isSubmittingDownload.value,
                        downloadError = downloadState.value.error
                    )
                }
                
                // Download progress strip
                DownloadProgressStrip(
                    activeDownloads = downloadState.value.activeDownloads
                )

                // Playlist selection
                PlaylistSelector(
                    playlists = playlists.value,
                    selectedPlaylist = selectedPlaylist.value,
                    showDropdown = showPlaylistDropdown.value,
                    onShowDropdownChange = remember {
                        { show: Boolean -> showPlaylistDropdown.value = show }
                    },
                    onPlaylistSelected = remember(viewModel) { { playlist: Playlist ->
                        selectedPlaylist.value = playlist
                        // The dropdown closes before the items of the chosen playlist are
                        // requested by its id. `selectedPlaylist` is updated at once, so the
                        // header changes before the items arrive.
                        showPlaylistDropdown.value = false
                        viewModel.loadPlaylistItems(playlist.id)
                    }},
                    onCreatePlaylist = remember(viewModel) { { name: String ->
                        isCreatingPlaylist.value = true
                        // The creating flag is cleared on either outcome. The playlist list is
                        // refreshed only on success, so a failed create leaves the current list as
                        // it was.
                        viewModel.createPlaylist(name) { success: Boolean ->
                            isCreatingPlaylist.value = false
                            if (success) {
                                viewModel.refreshPlaylists()
                            }
                        }
                    }},
                    onRenamePlaylist = remember(viewModel) { { playlistId: String, newName: String ->
                        isRenamingPlaylist.value = true
                        // On success only the local selection is rewritten, as a copy carrying the
                        // new name, so the selector shows the rename without waiting for a reload.
                        // The error path just clears the busy flag and leaves the name unchanged.
                        viewModel.renamePlaylist(
                            playlistId = playlistId,
                            newName = newName,
                            onSuccess = {
                                isRenamingPlaylist.value = false
                                selectedPlaylist.value = selectedPlaylist.value?.copy(name = newName)
                            },
                            onError = { isRenamingPlaylist.value = false }
                        )
                    }},
                    onDeletePlaylist = remember(viewModel) { { playlistId: String ->
                        viewModel.deletePlaylist(
                            playlistId = playlistId,
                            onSuccess = { selectedPlaylist.value = null },
                            onError = { }
                        )
                    }},
                    onFullRefresh = remember(viewModel) { {
                        // The id of the current selection is passed, or null when nothing is
                        // selected.
                        viewModel.fullRefresh(selectedPlaylist.value?.id)
                    }},
                    isCreatingPlaylist = isCreatingPlaylist.value,
                    isRenamingPlaylist = isRenamingPlaylist.value,
                    isLoading = uiState.value.isLoading,
                    isRefreshing = uiState.value.isRefreshing
                )
            
                // Tabs
                TabRow(
                    selectedTabIndex = selectedTab.intValue,
                    modifier = Modifier.height(40.dp)
                ) {
                    // The tabs get the `selectedTab` holder itself, so a tab click writes the new
                    // index. That write recomposes both the `TabRow` indicator and the `when`
                    // below.
                    MediaScreenTabs(
                        tabs = tabs,
                        selectedTab = selectedTab,
                        downloadedItems = downloadedItems
                    )
                }
                
                // Error message if any
                uiState.value.error?.let { error ->
                    InlineError(
                        error = AppError.Unknown(error),
                        onRetry = remember(viewModel) { { viewModel.refreshPlaylists() } },
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
                
                // Tab content - takes remaining space
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Index 0 shows the library and index 1 the downloaded items. Any other index
                    // leaves this box empty.
                    when (selectedTab.intValue) {
                        // The library tab gets the current media id and playing flag from the
                        // playback state so it can mark the item now playing. Playing an item
                        // passes the whole visible list along, so playback can continue through
                        // it. Downloads go through the storage-permission helper, which is handed
                        // the permission flag, the pending-item holder and the rationale flag.
                        0 -> LibraryTabContent(
                            selectedPlaylist = selectedPlaylist.value,
                            isLoading = uiState.value.isLoading,
                            hasError = uiState.value.error != null,
                            viewModel = viewModel,
                            downloadedItems = downloadedItems.value,
                            currentMediaId = playbackState.value.currentMediaItem?.mediaId,
                            isPlaying = playbackState.value.isPlaying,
                            onPlayItem = remember(viewModel) { { item: MediaItem, items: List<MediaItem> ->
                                viewModel.playMediaItemFromPlaylist(item, items)
                            }},
                            onTogglePlay = remember(viewModel) { { viewModel.playPause() } },
                            onDownloadItem = remember(viewModel) { { item: MediaItem ->
                                downloadMediaItemWithPermissionCheck(
                                    viewModel = viewModel,
                                    hasStoragePermission = hasStoragePermission,
                                    pendingDownloadItem = pendingDownloadItem,
                                    showStoragePermissionRationale = showStoragePermissionRationale,
                                    item = item
                                )
                            }},
                            onDeleteItem = remember(viewModel) { { item: MediaItem ->
                                viewModel.deleteMediaItem(item)
                            }},
                            onMoveItem = remember(viewModel) { { item: MediaItem, targetPlaylistId: String ->
                                viewModel.moveMediaItem(item, targetPlaylistId)
                            }},
                            playlists = this@MediaScreenContent.playlists.value,
                            isAdmin = this@MediaScreenContent.isAdmin
                        )
                        // The downloaded tab reuses the same playback call, passing the downloaded
                        // list as the queue. No download, delete or move actions are wired here.
                        1 -> DownloadedTabContent(
                            downloadedItems = downloadedItems.value,
                            onPlayItem = remember(viewModel) { { item: MediaItem, items: List<MediaItem> ->
                                viewModel.playMediaItemFromPlaylist(item, items)
                            }}
                        )
                    }
                }
            } // End of if (!isFullScreen) block
        }
    }
}
