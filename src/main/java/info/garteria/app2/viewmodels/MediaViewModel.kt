/*
 * Exposes playlist, playback, queue and download state to the UI as StateFlows, and turns UI calls
 * into repository requests, MediaController commands or WorkManager work. At construction it
 * starts an asynchronous connection to the media session service, loads the session user
 * (refreshing playlists once an id is known) and starts a one-second progress ticker. Player
 * callbacks and the ticker write playbackState and queue. Playlist and item operations raise
 * loading flags in uiState around repository calls and refresh cached lists afterwards. Downloads
 * follow three paths (polled server requests, polled repository jobs, observed WorkManager work),
 * all merged into activeDownloads by id.
 */
package info.garteria.app2.viewmodels

import android.content.ComponentName
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.UrlProvider
import info.garteria.app2.data.local.entity.JobType
import info.garteria.app2.data.local.entity.Priority
import info.garteria.app2.data.model.DownloadStatus
import info.garteria.app2.data.model.MediaItem
import info.garteria.app2.data.model.Playlist
import info.garteria.app2.repository.DownloadJobRepository
import info.garteria.app2.repository.MediaRepositoryWithCache
import info.garteria.app2.service.YpitMediaService
import info.garteria.app2.worker.DownloadWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Main ViewModel.
 * Handles playlists, media items, playback, and downloads.
 */
@HiltViewModel
class MediaViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val mediaRepository: MediaRepositoryWithCache,
    private val downloadJobRepository: DownloadJobRepository,
    private val urlProvider: UrlProvider,
    private val encryptedSessionManager: EncryptedSessionManager
) : ViewModel() {

    // MediaController for playback control
    private lateinit var controllerFuture: ListenableFuture<MediaController>
    /**
     * Set only by the future's listener after a successful connection, and reset to null in
     * onCleared. Every playback and queue method reaches it through a safe call, so commands
     * issued before the connection completes, after a failed connection, or after clearing have no
     * effect on the player.
     */
    private var mediaController: MediaController? = null

    // Current user ID (cached from session)
    private val _currentUserId = MutableStateFlow<String?>(null)

    // UI State
    private val _uiState = MutableStateFlow(MediaUiState())
    /**
     * isLoading and isRefreshing are raised before a repository call and lowered after it. error
     * holds the last failure message until clearError. selectedPlaylistId is set by
     * loadPlaylistItems, cleared by deletePlaylist, and read by fullRefresh and deleteMediaItem.
     */
    val uiState: StateFlow<MediaUiState> = _uiState.asStateFlow()

    // Playback state
    private val _playbackState = MutableStateFlow(PlaybackUiState())
    /**
     * Replaced as a whole by updatePlaybackState on player events; between events, only
     * currentPosition and bufferedPosition are patched by the once-a-second ticker.
     */
    val playbackState: StateFlow<PlaybackUiState> = _playbackState.asStateFlow()

    // Queue state
    private val _queue = MutableStateFlow<List<androidx.media3.common.MediaItem>>(emptyList())
    /**
     * Rebuilt from the controller's item list on every player event, and also edited locally by
     * the queue methods so the UI reflects a change before the next callback arrives.
     */
    val queue: StateFlow<List<androidx.media3.common.MediaItem>> = _queue.asStateFlow()

    // Download state
    private val _downloadState = MutableStateFlow(DownloadUiState())
    /**
     * Entries in activeDownloads are matched by id across all three download paths.
     * currentDownload is the last entry submitted through requestDownload or submitDownloadJob,
     * and is updated or cleared only when an incoming id matches it.
     */
    val downloadState: StateFlow<DownloadUiState> = _downloadState.asStateFlow()

    /**
     * Reads the cached value without waiting. It stays null until the coroutine in
     * initializeUserContext finishes, so callers that run earlier see no user.
     */
    private fun getCurrentUserId(): String? = _currentUserId.value

    /**
     * The controller connection is asynchronous and the user lookup runs in a coroutine, so this
     * block returns at once. The monitoring loop starts immediately but skips every tick until
     * mediaController is set.
     */
    init {
        initializeMediaController()
        initializeUserContext()
        startPlaybackMonitoring()
    }

    private fun initializeUserContext() {
        viewModelScope.launch {
            // getUser is a suspend call here; running it inside viewModelScope keeps the
            // constructor from waiting on the session storage.
            val user = encryptedSessionManager.getUser()
            _currentUserId.value = user?.id
            // Refresh playlists for the correct user
            if (user?.id != null) {
                refreshPlaylists()
            }
        }
    }

    private fun initializeMediaController() {
        // The component is YpitMediaService in this app, so the controller binds to that service's
        // media session.
        val sessionToken = SessionToken(
            context,
            ComponentName(context, YpitMediaService::class.java)
        )

        // buildAsync returns immediately; the controller becomes usable only when this future
        // completes, which is why mediaController starts as null.
        controllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
        controllerFuture.addListener(
            {
                try {
                    // get() does not wait here because the listener runs only after the future is
                    // done. It throws if the connection failed or the future was cancelled, which
                    // the catch below handles.
                    mediaController = controllerFuture.get()
                    setupPlayerListener()
                    updatePlaybackState()
                } catch (e: Exception) {
                    // On failure mediaController stays null, so playback commands do nothing and
                    // playbackState keeps its defaults.
                    android.util.Log.e("MediaViewModel", "MediaController connection failed", e)
                }
            },
            MoreExecutors.directExecutor()
        )
    }

    private fun setupPlayerListener() {
        // Each of the five callbacks triggers a full snapshot rather than updating only the field
        // that changed. Every field of PlaybackUiState and the queue is re-read from the
        // controller; progress between events comes from the ticker instead.
        mediaController?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                updatePlaybackState()
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                updatePlaybackState()
            }

            override fun onMediaItemTransition(mediaItem: androidx.media3.common.MediaItem?, reason: Int) {
                updatePlaybackState()
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                updatePlaybackState()
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                updatePlaybackState()
            }
        })
    }

    private fun startPlaybackMonitoring() {
        viewModelScope.launch {
            // The loop lives as long as viewModelScope and is cancelled when the ViewModel is
            // cleared. delay is the point where that cancellation takes effect.
            while (isActive) {
                // One tick per second. Each tick updates only the position fields, and only while
                // playing.
                updatePlaybackProgress()
                delay(1000)
            }
        }
    }

    // ==================== Playlist Operations ====================

    /**
     * Refresh playlist metadata only.
     * Does NOT fetch items for each playlist in N+1 fashion.
     * Items are fetched on-demand when loadPlaylistItems() is called.
     */
    fun refreshPlaylists() {
        viewModelScope.launch {
            // Both flags are raised together and lowered together once the suspend refresh
            // returns. This refresh fetches metadata only; items are fetched by loadPlaylistItems.
            _uiState.value = _uiState.value.copy(isLoading = true, isRefreshing = true)
            mediaRepository.refreshPlaylists()
            _uiState.value = _uiState.value.copy(isLoading = false, isRefreshing = false)
        }
    }

    /**
     * Full refresh: playlists + items for a specific playlist.
     * Used for pull-to-refresh to update both metadata and current playlist items.
     */
    fun fullRefresh(currentPlaylistId: String? = null) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, isRefreshing = true)

            // Refresh playlists metadata
            mediaRepository.refreshPlaylists()

            // Refresh items for current playlist if selected
            val playlistId = currentPlaylistId ?: _uiState.value.selectedPlaylistId
            if (playlistId != null) {
                mediaRepository.refreshPlaylistItems(playlistId)
            }

            _uiState.value = _uiState.value.copy(isLoading = false, isRefreshing = false)
        }
    }

    fun getPlaylistsFlow(): Flow<List<Playlist>> {
        // flatMapLatest switches to a new repository flow whenever _currentUserId changes and
        // cancels the previous one, so the list follows the session user once it loads. A null id
        // is converted with orEmpty before it reaches the repository.
        return _currentUserId.flatMapLatest { userId ->
            mediaRepository.getPlaylistsFlow(userId.orEmpty())
        }
    }

    fun loadPlaylistItems(playlistId: String) {
        viewModelScope.launch {
            // selectedPlaylistId is set before the network refresh starts, so fullRefresh and
            // deleteMediaItem can use it while the load is still running.
            _uiState.value = _uiState.value.copy(isLoading = true, selectedPlaylistId = playlistId)
            mediaRepository.refreshPlaylistItems(playlistId)
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }

    fun getPlaylistItemsFlow(playlistId: String): Flow<List<MediaItem>> {
        // Unlike getPlaylistsFlow, this reads the user id once, at call time. Called before the
        // user loads, it returns a flow that completes with no values and never updates.
        val userId = getCurrentUserId() ?: return kotlinx.coroutines.flow.emptyFlow()
        return mediaRepository.getPlaylistItemsFlow(playlistId, userId)
    }

    fun createPlaylist(name: String, onComplete: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            // The second argument is passed as null. On success only the callback runs; this
            // method does not refresh the playlist list, while rename and delete do.
            val result = mediaRepository.createPlaylist(name, null)
            result.fold(
                onSuccess = { playlist ->
                    android.util.Log.d("MediaViewModel", "Created playlist: ${playlist.name}")
                    onComplete(true)
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(error = error.message ?: "Failed to create playlist")
                    android.util.Log.e("MediaViewModel", "Failed to create playlist: ${error.message}")
                    onComplete(false)
                }
            )
        }
    }

    /**
     * Rename a playlist.
     */
    fun renamePlaylist(playlistId: String, newName: String, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // On success isLoading is lowered before the follow-up refresh, so the refresh runs
            // without a loading flag and onSuccess fires only after the refresh returns. On
            // failure the message goes to both uiState.error and onError.
            val result = mediaRepository.renamePlaylist(playlistId, newName)
            result.fold(
                onSuccess = { renameResponse ->
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    android.util.Log.d("MediaViewModel", "Renamed playlist from ${renameResponse.oldName} to ${renameResponse.newName}")
                    // Refresh playlists to show the new name
                    mediaRepository.refreshPlaylists()
                    onSuccess()
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = error.message ?: "Failed to rename playlist")
                    android.util.Log.e("MediaViewModel", "Failed to rename playlist: ${error.message}")
                    onError(error.message ?: "Failed to rename playlist")
                }
            )
        }
    }

    /**
     * Delete a playlist.
     */
    fun deletePlaylist(playlistId: String, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            val result = mediaRepository.deletePlaylist(playlistId)
            result.fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(isLoading = false, selectedPlaylistId = null)
                    android.util.Log.d("MediaViewModel", "Deleted playlist: $playlistId")
                    // Refresh playlists to remove deleted playlist from view
                    mediaRepository.refreshPlaylists()
                    onSuccess()
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = error.message ?: "Failed to delete playlist")
                    android.util.Log.e("MediaViewModel", "Failed to delete playlist: ${error.message}")
                    onError(error.message ?: "Failed to delete playlist")
                }
            )
        }
    }

    // ==================== Media Item Operations ====================

    /**
     * Move a media item to another playlist.
     */
    fun moveMediaItem(item: MediaItem, targetPlaylistId: String, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // On success three refreshes run one after another: the source playlist (taken from
            // item.playlistId), the target playlist, then the playlist list for counts. onSuccess
            // fires only after all three have returned.
            val result = mediaRepository.moveMediaItem(item.id, targetPlaylistId)
            result.fold(
                onSuccess = { moveResponse ->
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    android.util.Log.d("MediaViewModel", "Moved media item: ${item.title} to playlist $targetPlaylistId")
                    // Refresh both source and target playlists
                    mediaRepository.refreshPlaylistItems(item.playlistId)
                    mediaRepository.refreshPlaylistItems(targetPlaylistId)
                    // Also refresh playlist list to update counts
                    mediaRepository.refreshPlaylists()
                    onSuccess()
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = error.message ?: "Failed to move media item")
                    android.util.Log.e("MediaViewModel", "Failed to move media item: ${error.message}")
                    onError(error.message ?: "Failed to move media item")
                }
            )
        }
    }

    // ==================== Downloaded Items ====================

    fun getDownloadedMediaItems(): Flow<List<MediaItem>> {
        // Switches on user changes the same way as getPlaylistsFlow, with the same orEmpty
        // conversion of a null id.
        return _currentUserId.flatMapLatest { userId ->
            mediaRepository.getDownloadedMediaItems(userId.orEmpty())
        }
    }

    // ==================== Playback Operations ====================

    /**
     * Play all items in a playlist from the beginning or specified index.
     */
    fun playPlaylist(playlistId: String, startIndex: Int = 0) {
        // Returns without launching anything if no user is cached yet, so calls made before the
        // session loads are dropped.
        val userId = getCurrentUserId() ?: return
        viewModelScope.launch {
            // Get the playlist metadata
            val playlistResult = mediaRepository.getMediaItem(playlistId)
            playlistResult.fold(
                onSuccess = { _ ->
                    // Get playlist items and play them
                    // We need to collect the items flow
                    val items = mediaRepository.getPlaylistItemsFlow(playlistId, userId)
                    items.first { mediaItems ->
                        if (mediaItems.isNotEmpty()) {
                            val mediaItemList = mediaItems.map { convertToMediaItem(it) }
                            // Clamps the start into range. Example: startIndex 7 with 5 items
                            // gives 4, and -1 gives 0. The list is known to be non-empty, so size
                            // - 1 is at least 0 and the range is valid.
                            setQueueAndPlay(mediaItemList, startIndex.coerceIn(0, mediaItemList.size - 1))
                            return@first true
                        }
                        false
                    }
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(error = error.message)
                }
            )
        }
    }

    /**
     * Play a single media item.
     */
    fun playMediaItem(item: MediaItem) {
        // Replaces the controller's whole list with this one item. _queue is not set here; the
        // transition callback rebuilds it from the controller.
        val mediaItem = convertToMediaItem(item)
        mediaController?.apply {
            setMediaItem(mediaItem)
            prepare()
            play()
        }
    }

    /**
     * Play an item from a playlist.
     * Sets up the playlist as the queue and starts playing from the selected item.
     * @param item The media item that was clicked
     * @param playlistItems All items in the playlist (for queue setup)
     */
    fun playMediaItemFromPlaylist(item: MediaItem, playlistItems: List<MediaItem>) {
        if (playlistItems.isEmpty()) {
            // Fallback to playing single item
            playMediaItem(item)
            return
        }

        // Find the index of the clicked item in the playlist
        val startIndex = playlistItems.indexOfFirst { it.id == item.id }.takeIf { it >= 0 } ?: 0

        // Convert all items to MediaItems and set up the queue
        val mediaItems = playlistItems.map { convertToMediaItem(it) }
        setQueueAndPlay(mediaItems, startIndex)

        android.util.Log.d("MediaViewModel", "Playing item ${item.title} at index $startIndex of ${mediaItems.size} items")
    }

    fun playPause() {
        mediaController?.let {
            // Chooses the action from isPlaying at call time. The resulting change reaches
            // playbackState through onIsPlayingChanged.
            if (it.isPlaying) {
                it.pause()
            } else {
                it.play()
            }
        }
    }

    fun seekTo(positionMs: Long) {
        mediaController?.seekTo(positionMs)
    }

    fun seekToNext() {
        mediaController?.seekToNext()
    }

    fun seekToPrevious() {
        mediaController?.seekToPrevious()
    }

    fun skipForward(seconds: Int = 10) {
        // The result is clamped to the item duration only when that duration is known.
        mediaController?.let {
            // seconds is turned into milliseconds: 10 s adds 10000 ms, capped at the item
            // duration when it is known.
            val newPosition = (it.currentPosition + seconds * 1000).let { p -> if (it.duration >= 0) p.coerceAtMost(it.duration) else p }
            it.seekTo(newPosition)
        }
    }

    fun skipBackward(seconds: Int = 10) {
        mediaController?.let {
            // The target is floored at 0. Example: at 4000 ms, going back 10 seconds gives -6000,
            // which becomes 0.
            val newPosition = (it.currentPosition - seconds * 1000).coerceAtLeast(0)
            it.seekTo(newPosition)
        }
    }

    fun toggleShuffle() {
        mediaController?.let {
            // The new value is sent to the session. The change comes back through
            // onShuffleModeEnabledChanged, which refreshes playbackState.
            it.shuffleModeEnabled = !it.shuffleModeEnabled
        }
    }

    fun toggleRepeatMode() {
        mediaController?.let {
            // Cycles OFF → ALL → ONE → OFF; any other value also falls to OFF.
            it.repeatMode = when (it.repeatMode) {
                Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL
                Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE
                else -> Player.REPEAT_MODE_OFF
            }
        }
    }

    fun setRepeatMode(mode: Int) {
        // The value is forwarded unchanged; Player defines the OFF, ONE and ALL constants for it.
        mediaController?.repeatMode = mode
    }

    fun setShuffleMode(enabled: Boolean) {
        mediaController?.shuffleModeEnabled = enabled
    }

    // ==================== Queue Operations ====================

    internal fun setQueueAndPlay(mediaItems: List<androidx.media3.common.MediaItem>, startIndex: Int = 0) {
        mediaController?.apply {
            // The third argument is a start position of 0 ms, so the chosen item plays from its
            // beginning. This call replaces whatever the player held before.
            setMediaItems(mediaItems, startIndex, 0)
            prepare()
            play()
            // _queue is set inside apply, so with no controller neither the player nor the queue
            // changes.
            _queue.value = mediaItems
        }
    }

    fun addToQueue(item: MediaItem) {
        val mediaItem = convertToMediaItem(item)
        mediaController?.addMediaItem(mediaItem)
        // The item is appended at the end, matching addMediaItem, which appends to the end of the
        // player's list.
        _queue.value = _queue.value + mediaItem
    }

    fun removeFromQueue(index: Int) {
        mediaController?.removeMediaItem(index)
        // filterIndexed drops only the entry at this position. Example: [a, b, c] with index 1
        // gives [a, c]; an index outside the list leaves it unchanged.
        _queue.value = _queue.value.filterIndexed { i, _ -> i != index }
    }

    fun clearQueue() {
        mediaController?.clearMediaItems()
        _queue.value = emptyList()
    }

    // ==================== Download Operations ====================

    fun requestDownload(url: String, playlistId: String? = null, title: String? = null, mediaItemId: String? = null) {
        viewModelScope.launch {
            // On success the returned status is appended to activeDownloads, becomes
            // currentDownload, and polling starts with the status's own mediaItemId. On failure
            // only isLoading and error change.
            _downloadState.value = _downloadState.value.copy(isLoading = true)
            val result = mediaRepository.requestDownload(url, playlistId, title, mediaItemId)
            result.fold(
                onSuccess = { status ->
                    val newActiveDownloads = _downloadState.value.activeDownloads.toMutableList()
                    newActiveDownloads.add(status)
                    _downloadState.value = _downloadState.value.copy(
                        isLoading = false,
                        currentDownload = status,
                        activeDownloads = newActiveDownloads,
                        error = null
                    )
                    // Start polling for this download
                    pollDownloadStatus(status.id, status.mediaItemId)
                },
                onFailure = { error ->
                    _downloadState.value = _downloadState.value.copy(isLoading = false, error = error.message)
                }
            )
        }
    }

    /**
     * Download a media item with actual progress tracking.
     * Handles both MediaItem server-side downloads and direct URLs.
     */
    fun downloadMediaItem(item: MediaItem) {
        viewModelScope.launch {
            // Check if already downloaded
            val cachedItem = mediaRepository.getMediaItemEntity(item.id)
            // The check uses the cached entity. A missing entity counts as not downloaded, so the
            // download proceeds.
            if (cachedItem?.isDownloaded == true) {
                _downloadState.value = _downloadState.value.copy(error = "This item is already downloaded")
                return@launch
            }

            // For server-side items, we need to construct the full URL
            val fullUrl = if (item.url.startsWith("http://") || item.url.startsWith("https://")) {
                item.url
            } else {
                // Server-side path - construct full URL
                val path = if (item.url.startsWith("/")) item.url else "/${item.url}"
                "${urlProvider.mediaUrl}$path"
            }

            // The server-side download runs in DownloadWorker, which WorkManager keeps going off
            // this screen; its progress shows among the active downloads, and its success marks
            // the item downloaded.
            val request = OneTimeWorkRequestBuilder<DownloadWorker>().setInputData(workDataOf(
                DownloadWorker.KEY_DOWNLOAD_URL to fullUrl, DownloadWorker.KEY_PLAYLIST_ID to item.playlistId,
                DownloadWorker.KEY_TITLE to item.title
            )).build()
            val workManager = WorkManager.getInstance(context)
            // Each call builds a new request with its own id, so calling this twice for the same
            // item enqueues two separate pieces of work.
            workManager.enqueue(request)
            val id = request.id.toString()
            // filterNotNull skips emissions that carry no info yet. first returns only when the
            // lambda yields true, so this coroutine handles every update until the work finishes,
            // unless viewModelScope is cancelled first.
            workManager.getWorkInfoByIdFlow(request.id).filterNotNull().first { info ->
                val status = DownloadStatus(
                    id = id, url = fullUrl, status = info.progress.getString(DownloadWorker.KEY_STATUS) ?: info.state.name.lowercase(),
                    progress = info.progress.getInt(DownloadWorker.KEY_PROGRESS, 0), error = info.outputData.getString(DownloadWorker.KEY_ERROR),
                    mediaItemId = item.id, title = item.title, playlistId = item.playlistId
                )
                // On every update the entry for this id is removed and then re-added, which moves
                // it to the end of the list. A finished state drops it immediately, whereas the
                // polling paths wait several seconds before removing theirs.
                val others = _downloadState.value.activeDownloads.filter { it.id != id }
                _downloadState.value = _downloadState.value.copy(activeDownloads = if (info.state.isFinished) others else others + status)
                when (info.state) {
                    WorkInfo.State.SUCCEEDED ->
                        mediaRepository.markAsDownloaded(item.id, info.outputData.getString(DownloadWorker.KEY_FILENAME).orEmpty())
                    // A CANCELLED state finishes without setting an error and without marking the
                    // item downloaded.
                    WorkInfo.State.FAILED -> _downloadState.value = _downloadState.value.copy(error = status.error ?: "Download failed")
                    else -> {}
                }
                // Returning true on a finished state ends the first call and with it the
                // observation.
                info.state.isFinished
            }
        }
    }

    // ==================== Download Jobs ====================

    /**
     * Submit a download job to the queue and start polling its status.
     */
    fun submitDownloadJob(
        url: String,
        playlistId: String,
        playlistName: String,
        title: String? = null,
        quality: String = "best",
        audioOnly: Boolean = false,
        downloadSubtitles: Boolean = false,
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        viewModelScope.launch {
            _downloadState.value = _downloadState.value.copy(isLoading = true, error = null)

            // Determine job type
            val jobType = when {
                audioOnly -> JobType.AUDIO_ONLY
                // audioOnly takes precedence. Otherwise a URL containing "playlist" or "list=" is
                // treated as a playlist job; e.g. a URL ending "watch?v=x&list=y" becomes
                // PLAYLIST, and one without either text becomes VIDEO.
                url.contains("playlist") || url.contains("list=") -> JobType.PLAYLIST
                else -> JobType.VIDEO
            }

            val result = downloadJobRepository.submitJob(
                url = url,
                playlistId = playlistId,
                playlistName = playlistName,
                title = title,
                jobType = jobType,
                quality = quality,
                audioOnly = audioOnly,
                downloadSubtitles = downloadSubtitles,
                priority = Priority.NORMAL
            )

            // onComplete reports only whether the job was accepted, not whether the download later
            // succeeds. On success the job is converted to a DownloadStatus with its status
            // lowercased, added as currentDownload, and polled.
            result.fold(
                onSuccess = { job ->
                    // Convert to legacy status format for UI compatibility
                    val status = DownloadStatus(
                        id = job.id,
                        url = job.url,
                        status = job.status.lowercase(),
                        progress = job.progress,
                        queuePosition = job.queuePosition,
                        estimatedSeconds = job.estimatedSeconds,
                        title = job.title,
                        playlistId = job.playlistId
                    )

                    val newActiveDownloads = _downloadState.value.activeDownloads.toMutableList()
                    newActiveDownloads.add(status)
                    _downloadState.value = _downloadState.value.copy(
                        isLoading = false,
                        currentDownload = status,
                        activeDownloads = newActiveDownloads,
                        error = null
                    )

                    // Start polling for job status
                    pollJobStatus(job.id)
                    onComplete?.invoke(true)
                },
                onFailure = { error ->
                    _downloadState.value = _downloadState.value.copy(
                        isLoading = false,
                        error = error.message ?: "Failed to submit download"
                    )
                    onComplete?.invoke(false)
                }
            )
        }
    }

    /**
     * Poll download job status until it reaches a terminal state.
     * Uses the DownloadJobRepository for status tracking.
     */
    private fun pollJobStatus(jobId: String) {
        // The repository status is synced every 2 s. Terminal checks compare the job's uppercase
        // status, while the stored DownloadStatus carries the lowercased form.
        viewModelScope.launch {
            while (isActive) {
                val result = downloadJobRepository.syncJobStatus(jobId)
                // A failed sync leaves the state untouched and tries again after the 2 s delay.
                // The loop ends only on a terminal status or when the scope is cancelled.
                result.fold(
                    onSuccess = { job ->
                        // Convert to legacy status format
                        val status = DownloadStatus(
                            id = job.id,
                            url = job.url,
                            status = job.status.lowercase(),
                            progress = job.progress,
                            queuePosition = job.queuePosition,
                            estimatedSeconds = job.estimatedSeconds,
                            filename = job.filename,
                            fileSize = job.fileSize,
                            error = job.error,
                            title = job.title,
                            playlistId = job.playlistId
                        )

                        // Update active downloads list
                        val updatedActiveDownloads = _downloadState.value.activeDownloads.map {
                            // map replaces only an existing entry. If the entry was already
                            // removed, for example by cancelDownloadJob, this poller does not add
                            // it back.
                            if (it.id == jobId) status else it
                        }
                        _downloadState.value = _downloadState.value.copy(
                            currentDownload = if (_downloadState.value.currentDownload?.id == jobId) status else _downloadState.value.currentDownload,
                            activeDownloads = updatedActiveDownloads
                        )

                        // If terminal state, handle completion and auto-remove
                        if (job.status in listOf("COMPLETED", "FAILED", "CANCELLED")) {
                            // Handle completion - refresh playlists to show new items
                            if (job.status == "COMPLETED" && job.filename != null) {
                                // The item is marked downloaded only when both a filename and a
                                // mediaItemId are present; the refreshes below run whenever the
                                // filename is present.
                                job.mediaItemId?.let {
                                    mediaRepository.markAsDownloaded(it, job.filename!!)
                                }
                                // Refresh playlists to show the new downloaded item
                                android.util.Log.d("MediaViewModel", "Download completed, refreshing playlists...")
                                // Wait briefly before refreshing
                                delay(2000)
                                // After the 2 s wait, the job's playlist items are refreshed first
                                // and then the playlist list.
                                job.playlistId?.let { mediaRepository.refreshPlaylistItems(it) }
                                mediaRepository.refreshPlaylists()
                            }
                            // Auto-remove from list after 3 seconds for completed/cancelled
                            val removeDelay = if (job.status == "FAILED") 5000L else 3000L
                            // The entry stays visible 3 s after COMPLETED or CANCELLED and 5 s
                            // after FAILED. A completed job with a filename therefore remains
                            // listed for about 5 s plus the refresh time.
                            delay(removeDelay)

                            // Remove from active downloads list
                            val filteredActiveDownloads = _downloadState.value.activeDownloads.filter {
                                it.id != jobId
                            }
                            _downloadState.value = _downloadState.value.copy(
                                currentDownload = if (_downloadState.value.currentDownload?.id == jobId) null else _downloadState.value.currentDownload,
                                activeDownloads = filteredActiveDownloads
                            )
                            // Leaves the coroutine, so the 2 s delay below applies only to
                            // statuses that are not terminal.
                            return@launch
                        }
                    },
                    onFailure = {
                        // Ignore the error and keep polling
                    }
                )

                delay(2000)
            }
        }
    }

    /**
     * Cancel an active download job.
     */
    fun cancelDownloadJob(jobId: String) {
        viewModelScope.launch {
            // On success the entry is removed immediately. A poller already running for this id
            // keeps going, but since it only replaces existing entries, it does not re-add this
            // one.
            val result = downloadJobRepository.cancelJob(jobId)
            result.fold(
                onSuccess = {
                    // Remove from active downloads
                    val updatedActiveDownloads = _downloadState.value.activeDownloads.filter { it.id != jobId }
                    _downloadState.value = _downloadState.value.copy(
                        currentDownload = if (_downloadState.value.currentDownload?.id == jobId) null else _downloadState.value.currentDownload,
                        activeDownloads = updatedActiveDownloads
                    )
                },
                onFailure = { error ->
                    _downloadState.value = _downloadState.value.copy(error = error.message)
                }
            )
        }
    }

    /**
     * Retry a failed download job.
     */
    fun retryDownloadJob(jobId: String) {
        viewModelScope.launch {
            // The returned job replaces the existing entry at the same position, or is appended if
            // none is found, and then a new poller starts for it.
            val result = downloadJobRepository.retryJob(jobId)
            result.fold(
                onSuccess = { job ->
                    // Update status in active downloads
                    val status = DownloadStatus(
                        id = job.id,
                        url = job.url,
                        status = job.status.lowercase(),
                        progress = job.progress,
                        queuePosition = job.queuePosition,
                        estimatedSeconds = job.estimatedSeconds,
                        title = job.title,
                        playlistId = job.playlistId
                    )

                    val existingIndex = _downloadState.value.activeDownloads.indexOfFirst { it.id == jobId }
                    val updatedActiveDownloads = _downloadState.value.activeDownloads.toMutableList()
                    if (existingIndex >= 0) {
                        updatedActiveDownloads[existingIndex] = status
                    } else {
                        updatedActiveDownloads.add(status)
                    }
                    _downloadState.value = _downloadState.value.copy(
                        activeDownloads = updatedActiveDownloads,
                        error = null
                    )

                    // Start polling
                    pollJobStatus(job.id)
                },
                onFailure = { error ->
                    _downloadState.value = _downloadState.value.copy(error = error.message ?: "Failed to retry download")
                }
            )
        }
    }

    /**
     * Cancel a download (legacy).
     */
    fun cancelDownload(downloadId: String) {
        viewModelScope.launch {
            // The returned status replaces the matching entry. The filter then drops every entry
            // whose status is "cancelled", not only this one.
            val result = mediaRepository.cancelDownload(downloadId)
            result.fold(
                onSuccess = { status ->
                    val updatedActiveDownloads = _downloadState.value.activeDownloads.map {
                        if (it.id == downloadId) status else it
                    }.filter { it.status != "cancelled" }
                    _downloadState.value = _downloadState.value.copy(
                        currentDownload = if (_downloadState.value.currentDownload?.id == downloadId) null else _downloadState.value.currentDownload,
                        activeDownloads = updatedActiveDownloads
                    )
                },
                onFailure = { error ->
                    _downloadState.value = _downloadState.value.copy(error = error.message)
                }
            )
        }
    }

    /**
     * Load and monitor active downloads (legacy).
     */
    fun loadActiveDownloads() {
        viewModelScope.launch {
            // On success the whole activeDownloads list is replaced by the server's list, keeping
            // only the five in-progress statuses, so entries added by the other paths are dropped.
            // Each call starts a new poller for every download it keeps.
            val result = mediaRepository.getActiveDownloads()
            result.fold(
                onSuccess = { downloads ->
                    val activeOnly = downloads.filter {
                        // Statuses are compared exactly, in lowercase, so any other spelling or
                        // status is left out.
                        it.status in listOf("pending", "queued", "downloading", "processing", "finalizing")
                    }
                    _downloadState.value = _downloadState.value.copy(activeDownloads = activeOnly)

                    // Start polling for each active download
                    activeOnly.forEach { download ->
                        pollDownloadStatus(download.id, download.mediaItemId)
                    }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Clean up stale download jobs and ensure pending jobs get processed.
     */
    fun cleanupAndRecoverDownloads() {
        viewModelScope.launch {
            // Both calls share one try block, so if cleanupStaleJobs throws, submitPendingJobs is
            // skipped. Any failure is only logged.
            try {
                // Reset stale downloading jobs
                downloadJobRepository.cleanupStaleJobs()

                // Re-enqueue pending jobs
                downloadJobRepository.submitPendingJobs()
            } catch (e: Exception) {
                android.util.Log.w("MediaViewModel", "Download cleanup/recovery failed: ${e.message}")
            }
        }
    }

    private fun pollDownloadStatus(downloadId: String, mediaItemId: String?) {
        // Same loop shape as pollJobStatus, with three differences: statuses are compared in
        // lowercase, the refreshes on completion run without a 2 s wait, and the mediaItemId
        // captured at start serves as a fallback.
        viewModelScope.launch {
            while (isActive) {
                val result = mediaRepository.getDownloadStatus(downloadId)
                result.fold(
                    onSuccess = { status ->
                        val updatedActiveDownloads = _downloadState.value.activeDownloads.map {
                            if (it.id == downloadId) status else it
                        }
                        _downloadState.value = _downloadState.value.copy(
                            currentDownload = if (_downloadState.value.currentDownload?.id == downloadId) status else _downloadState.value.currentDownload,
                            activeDownloads = updatedActiveDownloads
                        )

                        // If completed, failed or cancelled, handle and stop polling
                        if (status.status == "completed" || status.status == "failed" || status.status == "cancelled") {
                            // Handle completion - refresh playlists to show new items
                            if (status.status == "completed" && status.filename != null) {
                                (status.mediaItemId ?: mediaItemId)?.let {
                                    // The mediaItemId from the server's status is preferred; the
                                    // id passed when polling started is used only if that one is
                                    // null.
                                    mediaRepository.markAsDownloaded(it, status.filename!!)
                                }
                                // Refresh playlists to show the new downloaded item
                                android.util.Log.d("MediaViewModel", "Legacy download completed, refreshing playlists...")
                                // Runs right after completion, with the playlist list refreshed
                                // first and the playlist's items second, the reverse of
                                // pollJobStatus.
                                mediaRepository.refreshPlaylists()
                                // Also refresh items for the playlist if we know it
                                status.playlistId?.let { mediaRepository.refreshPlaylistItems(it) }
                            }
                            // Auto-remove from list after delay for completed/cancelled
                            val removeDelay = if (status.status == "failed") 5000L else 3000L
                            // Same removal delays as the job path: 5 s for failed, 3 s otherwise.
                            delay(removeDelay)

                            // Remove from active downloads list
                            val filteredActiveDownloads = _downloadState.value.activeDownloads.filter {
                                it.id != downloadId
                            }
                            _downloadState.value = _downloadState.value.copy(
                                currentDownload = if (_downloadState.value.currentDownload?.id == downloadId) null else _downloadState.value.currentDownload,
                                activeDownloads = filteredActiveDownloads
                            )
                            return@launch
                        }
                    },
                    onFailure = {
                        // Ignore the error and keep polling
                    }
                )

                // The interval between checks of a download that has not reached a terminal
                // status.
                delay(2000)
            }
        }
    }

    // ==================== Helper Functions ====================

    private fun updatePlaybackState() {
        mediaController?.let {
            // Builds a fresh snapshot of every field. Player reports an unknown duration as
            // C.TIME_UNSET, and that value is copied as is.
            _playbackState.value = PlaybackUiState(
                isPlaying = it.isPlaying,
                currentPosition = it.currentPosition,
                duration = it.duration,
                bufferedPosition = it.bufferedPosition,
                currentMediaIndex = it.currentMediaItemIndex,
                playbackState = it.playbackState,
                shuffleModeEnabled = it.shuffleModeEnabled,
                repeatMode = it.repeatMode,
                currentMediaItem = it.currentMediaItem
            )

            // Update queue
            val queueItems = (0 until it.mediaItemCount).mapNotNull { index ->
                it.getMediaItemAt(index)
            }
            // The queue is rebuilt from controller indices 0 to mediaItemCount - 1, replacing any
            // local edits made by the queue methods since the last event.
            _queue.value = queueItems
        }
    }

    private fun updatePlaybackProgress() {
        mediaController?.let {
            // Position is updated only while playing; a paused position comes from the full
            // snapshot taken when playback stopped.
            if (it.isPlaying) {
                _playbackState.value = _playbackState.value.copy(
                    currentPosition = it.currentPosition,
                    bufferedPosition = it.bufferedPosition
                )
            }
        }
    }

    /**
     * The media id is the item's id and the URI is built by the same absolute-or-prefixed rule as
     * downloadMediaItem. Artwork is parsed only when thumbnailUrl is non-null.
     */
    internal fun convertToMediaItem(item: MediaItem): androidx.media3.common.MediaItem {
        // Construct full URL for server-side items
        val fullUrl = if (item.url.startsWith("http://") || item.url.startsWith("https://")) {
            // Absolute URL - use as-is
            item.url
        } else {
            // Server-side relative URL - construct using current base URL
            val path = if (item.url.startsWith("/")) item.url else "/${item.url}"
            "${urlProvider.mediaUrl}$path"
        }

        // Logs the title plus both the stored and the resolved URL for every conversion, which
        // includes each item of a queue being built.
        android.util.Log.d("MediaViewModel", "Playing media: ${item.title}")
        android.util.Log.d("MediaViewModel", "  Original URL: ${item.url}")
        android.util.Log.d("MediaViewModel", "  Full URL: $fullUrl")

        return androidx.media3.common.MediaItem.Builder()
            .setMediaId(item.id)
            .setUri(fullUrl)
            .setMediaMetadata(
                androidx.media3.common.MediaMetadata.Builder()
                    .setTitle(item.title)
                    .setArtist(item.artist)
                    .setAlbumTitle(item.album)
                    .setArtworkUri(item.thumbnailUrl?.let { android.net.Uri.parse(it) })
                    .setDescription(item.description)
                    .build()
            )
            .build()
    }

    fun clearError() {
        // Clears only uiState.error. Download errors are kept separately and cleared by
        // clearDownloadError.
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun clearDownloadError() {
        _downloadState.value = _downloadState.value.copy(error = null)
    }

    /**
     * Delete a media item.
     */
    fun deleteMediaItem(item: MediaItem, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        viewModelScope.launch {
            // On success the refresh uses the currently selected playlist, not item.playlistId,
            // and then the playlist list for counts. If nothing is selected, only the list is
            // refreshed.
            _uiState.value = _uiState.value.copy(isLoading = true)
            val result = mediaRepository.deleteMediaItem(item.id)
            result.fold(
                onSuccess = { deleteResponse ->
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    // Refresh the playlist items to remove the deleted item
                    _uiState.value.selectedPlaylistId?.let { playlistId ->
                        mediaRepository.refreshPlaylistItems(playlistId)
                    }
                    // Also refresh playlists to update counts
                    mediaRepository.refreshPlaylists()
                    onSuccess()
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = error.message ?: "Failed to delete media item")
                    onError(error.message ?: "Failed to delete media item")
                }
            )
        }
    }

    /**
     * mediaController is nulled first, so any later command does nothing. A completed future that
     * was not cancelled is released only if its controller is connected, and any exception from
     * get or release is swallowed. A pending future is cancelled without interrupting.
     */
    override fun onCleared() {
        super.onCleared()
        // Release MediaController reference
        mediaController = null
        if (::controllerFuture.isInitialized) {
            val future = controllerFuture
            if (future.isDone && !future.isCancelled) {
                try {
                    val ctrl = future.get()
                    if (ctrl.isConnected) {
                        MediaController.releaseFuture(future)
                    }
                } catch (e: Exception) {}
            } else {
                future.cancel(false)
            }
        }
    }
}

// ==================== UI State Data Classes ====================

data class MediaUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null,
    val selectedPlaylistId: String? = null
)

/**
 * These defaults are what the UI sees until the controller connects or if the connection fails:
 * idle, not playing, repeat off, shuffle off and no current item.
 */
data class PlaybackUiState(
    val isPlaying: Boolean = false,
    val currentPosition: Long = 0,
    val duration: Long = 0,
    val bufferedPosition: Long = 0,
    val currentMediaIndex: Int = 0,
    val playbackState: Int = Player.STATE_IDLE,
    val shuffleModeEnabled: Boolean = false,
    val repeatMode: Int = Player.REPEAT_MODE_OFF,
    val currentMediaItem: androidx.media3.common.MediaItem? = null
)

/**
 * Shared by all download paths. isLoading covers only the submit calls, not the polling that
 * follows.
 */
data class DownloadUiState(
    val isLoading: Boolean = false,
    val currentDownload: DownloadStatus? = null,
    val activeDownloads: List<DownloadStatus> = emptyList(),
    val error: String? = null
)
