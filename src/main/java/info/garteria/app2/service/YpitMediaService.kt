/*
 * Runs a background media playback service: it builds one ExoPlayer with buffering, HTTP and
 * on-disk cache settings, wraps it in a MediaSession that adds repeat and shuffle toggle commands,
 * and publishes player snapshots and a queue mirror as StateFlows. Player listener callbacks drive
 * most of the flow: a state, play/pause or item change rebuilds the snapshot and launches a save
 * of position or item metadata into encrypted preferences on a main-thread scope. onCreate has to
 * build the player before the session, and then restores shuffle and repeat from a save less than
 * a day old. onTaskRemoved and onDestroy save once more before the player is stopped or released.
 */
package info.garteria.app2.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import dagger.hilt.android.AndroidEntryPoint
import info.garteria.app2.MainActivity
import info.garteria.app2.data.EncryptedSessionManager
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@AndroidEntryPoint
class YpitMediaService : Hilt_YpitMediaService() {

    companion object {
        private const val TAG = "YpitMediaService"
        /**
         * 100 × 1024 × 1024 = 104,857,600 bytes; once the cache grows past this, the least
         * recently used spans are evicted first.
         */
        private const val CACHE_SIZE_BYTES = 100L * 1024L * 1024L // 100 MB

        /**
         * Restore reads through these KEY_ constants, but the save methods write the same names as
         * string literals, so a renamed key must be changed in both places or restored values fall
         * back to their defaults.
         */
        private const val PREFS_PLAYBACK_STATE = "ypit_playback_state"
        private const val KEY_MEDIA_ID = "media_id"
        private const val KEY_POSITION = "position"
        private const val KEY_MEDIA_TITLE = "media_title"
        private const val KEY_MEDIA_ARTIST = "media_artist"
        private const val KEY_MEDIA_URI = "media_uri"
        private const val KEY_DURATION = "duration"
        private const val KEY_IS_PLAYING = "is_playing"
        private const val KEY_SHUFFLE = "shuffle"
        private const val KEY_REPEAT_MODE = "repeat_mode"
        private const val KEY_QUEUE_INDEX = "queue_index"
        private const val KEY_TIMESTAMP = "timestamp"

        // Custom action constants
        const val COMMAND_REPEAT_TOGGLE = "repeat_toggle"
        /**
         * Controllers send these action strings; onConnect advertises them and onCustomCommand
         * matches on them.
         */
        const val COMMAND_SHUFFLE_TOGGLE = "shuffle_toggle"

        // Process-wide cache instance shared by all service instances
        private var mediaCache: SimpleCache? = null

        /**
         * Synchronized so that two callers cannot each build a SimpleCache, since SimpleCache
         * allows only one instance per cache folder; the first call creates cacheDir/media_cache
         * with an LRU evictor and a database index, and every later call returns that same
         * instance.
         */
        @Synchronized
        fun getMediaCache(context: Context): SimpleCache {
            if (mediaCache == null) {
                val cacheDir = File(context.cacheDir, "media_cache")
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val cacheEvictor = LeastRecentlyUsedCacheEvictor(CACHE_SIZE_BYTES)
                val databaseProvider = StandaloneDatabaseProvider(context)
                mediaCache = SimpleCache(cacheDir, cacheEvictor, databaseProvider)
            }
            // Not null here, because the branch above either assigned it or the constructor threw.
            return mediaCache!!
        }
    }

    /**
     * Filled in by Hilt during super.onCreate(), so it must not be touched before that call.
     */
    @Inject
    lateinit var encryptedSessionManager: EncryptedSessionManager

    private var mediaSession: MediaSession? = null
    private var player: ExoPlayer? = null
    /**
     * Shuffle and repeat are held here as well as on the player, so snapshots and saves read them
     * from the service; every setter below writes both.
     */
    private var shuffleMode = false
    private var repeatMode: Int = Player.REPEAT_MODE_OFF

    // Service coroutine scope for background operations
    private val serviceJob = SupervisorJob()
    /**
     * SupervisorJob keeps one failed save from cancelling the other launched saves;
     * Dispatchers.Main means every launched save and restore runs on the main thread, in order.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)

    /**
     * Holds the latest snapshot built by updatePlaybackState, plus any error message set by
     * onPlayerError.
     */
    private val _playbackState = MutableStateFlow(PlaybackState())
    val playbackState: StateFlow<PlaybackState> = _playbackState.asStateFlow()

    /**
     * Updated only by setQueue, addToQueue, removeFromQueue and clearQueue, so changes that
     * controllers make to the player through the session do not show up here.
     */
    private val _queue = MutableStateFlow<List<MediaItem>>(emptyList())
    val queue: StateFlow<List<MediaItem>> = _queue.asStateFlow()

    /**
     * Built on first access, which is normally the restore launched from onCreate; every later
     * read and write uses the same instance.
     */
    private val encryptedPrefs by lazy {
        createEncryptedSharedPreferences()
    }

    /**
     * Groups the values written by a single savePlaybackPosition call.
     */
    data class PlaybackPersistenceData(
        val mediaId: String,
        val position: Long,
        val duration: Long,
        val isPlaying: Boolean,
        val shuffleEnabled: Boolean,
        val repeatMode: Int,
        val queueIndex: Int,
        val timestamp: Long
    )

    /**
     * Tries an AES-256 master key and encrypted preferences; if either step throws, it falls back
     * to ordinary private preferences with the same file name, so reads and writes still work,
     * only without encryption.
     */
    private fun createEncryptedSharedPreferences(): SharedPreferences {
        return try {
            val masterKey = MasterKey.Builder(applicationContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            EncryptedSharedPreferences.create(
                applicationContext,
                PREFS_PLAYBACK_STATE,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            Log.w(TAG, "Failed to create encrypted prefs, using standard prefs", e)
            applicationContext.getSharedPreferences(PREFS_PLAYBACK_STATE, Context.MODE_PRIVATE)
        }
    }

    override fun onCreate() {
        // Must run first so that Hilt injects encryptedSessionManager before any save can use it.
        super.onCreate()

        // The player must exist before initializeMediaSession, which dereferences it with !!.
        initializePlayer()
        initializeMediaSession()

        // Restore playback state
        serviceScope.launch {
            // launch dispatches onto the main thread, so the restore runs after onCreate has
            // returned and after both the player and the session exist.
            restorePlaybackState()
        }
    }

    @OptIn(UnstableApi::class)
    private fun initializePlayer() {
        // Music content with media usage; passed to the builder below with audio-focus handling
        // turned on.
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        // Check if device supports hardware AV1 (Android 11+)
        val supportsHardwareAV1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

        // Configure track selector for better format support
        val trackSelector = DefaultTrackSelector(this).apply {
            // supportsHardwareAV1 checks only the SDK level (30 or higher). For example, SDK 29
            // caps video at 1280×720 and forces the lowest bitrate, while SDK 30 allows up to
            // 1920×1080 with normal bitrate selection.
            setParameters(
                buildUponParameters()
                    // Cap resolution at 1080p, or 720p without hardware AV1
                    .setMaxVideoSize(if (supportsHardwareAV1) 1920 else 1280,
                                    if (supportsHardwareAV1) 1080 else 720)
                    // Allow fallback to lower quality if preferred format unavailable
                    .setAllowVideoMixedMimeTypeAdaptiveness(true)
                    .setAllowVideoNonSeamlessAdaptiveness(true)
                    // Allow exceeding renderer capabilities if necessary
                    .setExceedRendererCapabilitiesIfNecessary(true)
                    // Prefer the lowest bitrate on devices without hardware AV1
                    .setForceLowestBitrate(!supportsHardwareAV1)
                    .build()
            )
        }

        // Configure renderers with better fallback
        val renderersFactory = DefaultRenderersFactory(this)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setEnableDecoderFallback(true)

        // Buffering configuration for streaming
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                50_000,   // minBufferMs - 50 seconds minimum buffer
                120_000,  // maxBufferMs - 2 minutes maximum buffer
                2_500,    // bufferForPlaybackMs - 2.5 seconds before starting playback
                5_000     // bufferForPlaybackAfterRebufferMs - 5 seconds after rebuffer
            )
            .setTargetBufferBytes(-1) // No explicit target buffer size
            .setPrioritizeTimeOverSizeThresholds(true) // Prioritize time-based buffering
            .build()

        // HTTP data source for streaming
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(15_000) // 15 seconds connection timeout
            .setReadTimeoutMs(60_000) // 60 seconds read timeout
            .setAllowCrossProtocolRedirects(true)
            .setUserAgent(Util.getUserAgent(this, "YpitApp"))

        // Create cache data source factory with error handling
        // This is non-critical for playback, so we continue without cache if it fails
        val cacheDataSourceFactory = try {
            // Throws only if creating the shared cache fails; the catch below then makes playback
            // stream without a cache.
            val cache = getMediaCache(this)
            // Reads are served from the cache first; misses go upstream through the HTTP factory
            // (15 s connect, 60 s read timeouts, http/https redirects allowed). With
            // FLAG_IGNORE_CACHE_ON_ERROR, a cache error makes later reads bypass the cache instead
            // of failing playback.
            CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(httpDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to initialize media cache, using direct streaming", e)
            null
        }

        // Create MediaSourceFactory with cache support
        val dataSourceFactory = cacheDataSourceFactory ?: httpDataSourceFactory
        // Every media item the player loads, whether local or from controllers, is fetched through
        // this factory, so the cache and HTTP settings apply to all of them.
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
            .setLiveTargetOffsetMs(5000) // Start live streams 5 seconds behind live edge

        // Because time is prioritized over size, the load control keeps loading until 50 s are
        // buffered even if the default byte target is reached first. Passing true with the audio
        // attributes lets the player request and give up audio focus itself. Noisy handling pauses
        // playback when audio output becomes noisy, such as when headphones are unplugged, and the
        // network wake mode holds wake and Wi-Fi locks while playing.
        player = ExoPlayer.Builder(this, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .setSeekBackIncrementMs(10_000) // 10 seconds seek back
            .setSeekForwardIncrementMs(10_000) // 10 seconds seek forward
            .setMediaSourceFactory(mediaSourceFactory) // Use cache-enabled media source factory
            .build()
            .apply {
                // Seek to the closest sync frame
                setSeekParameters(SeekParameters.CLOSEST_SYNC)

                // Inside this listener, unqualified player members such as repeatMode, prepare and
                // mediaItemCount resolve to the ExoPlayer receiver of apply, while
                // updatePlaybackState and the save methods belong to the service.
                addListener(object : Player.Listener {
                    // Rebuilding the snapshot on every state change also clears any error message
                    // left from an earlier failure.
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        updatePlaybackState()
                        when (playbackState) {
                            // Reaching READY after loading or a seek stores the position so a
                            // resume can find it.
                            Player.STATE_READY -> {
                                // Player is ready to play
                                serviceScope.launch { savePlaybackPosition() }
                            }
                            // repeatMode here is the player's own property, which the toggles and
                            // setters keep equal to the service field; with ALL the player is sent
                            // back to the first item at its default position and started again.
                            Player.STATE_ENDED -> {
                                // Handle repeat mode - if set to repeat all, seek to beginning
                                if (repeatMode == Player.REPEAT_MODE_ALL) {
                                    seekToDefaultPosition(0)
                                    prepare()
                                    play()
                                }
                            }
                        }
                    }

                    // Fires on every play/pause transition, including pauses caused by audio focus
                    // or noisy output, so each transition saves the position.
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        updatePlaybackState()
                        // Save position when play state changes
                        serviceScope.launch { savePlaybackPosition() }
                    }

                    // Metadata is saved separately from the position, so after a transition the
                    // stored title, artist and URI belong to the new item.
                    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                        updatePlaybackState()
                        // Save the new media item's metadata
                        serviceScope.launch { saveCurrentMediaItem() }
                    }

                    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                        // Only focus-loss changes refresh the snapshot here; other playWhenReady
                        // changes are not handled in this callback.
                        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS) {
                            updatePlaybackState()
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        // Each branch logs and yields the text that ends up in the snapshot's
                        // error field.
                        val errorMessage = when (error.errorCode) {
                            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> {
                                Log.e(TAG, "Decoder initialization failed - video may exceed device capabilities", error)
                                // Try to skip to next item in queue if available
                                if (mediaItemCount > 1 && currentMediaItemIndex < mediaItemCount - 1) {
                                    // The skip runs only when a later index exists. For example,
                                    // with 3 items at index 1 it moves to index 2; at index 2 it
                                    // fails the check and only the message is set.
                                    Log.w(TAG, "Skipping unplayable media, moving to next track")
                                    seekToNextMediaItem()
                                    prepare()
                                    play()
                                    "Skipping - video format not supported (4K AV1 requires newer device)"
                                } else {
                                    "Video format not supported on this device (try downloading in 720p)"
                                }
                            }
                            PlaybackException.ERROR_CODE_DECODING_FAILED -> {
                                Log.e(TAG, "Decoding failed", error)
                                // Try to skip to next item if available
                                if (mediaItemCount > 1 && currentMediaItemIndex < mediaItemCount - 1) {
                                    // The same skip rule as decoder init failure: the next index
                                    // must exist, or only the message is reported.
                                    seekToNextMediaItem()
                                    prepare()
                                    play()
                                    "Skipping - failed to decode video"
                                } else {
                                    "Failed to decode video"
                                }
                            }
                            // Nothing is retried here; the player stays in its error state and
                            // only the message is published.
                            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> {
                                Log.e(TAG, "Network connection failed", error)
                                "Network connection error"
                            }
                            else -> {
                                Log.e(TAG, "Playback error: ${error.errorCode}", error)
                                // Falls back to a fixed text when the exception carries no
                                // message.
                                error.message ?: "Playback error"
                            }
                        }
                        // Set after the branch so the skip path also reports its message. The next
                        // updatePlaybackState call rebuilds the state with error null, so
                        // the message lasts only until the next player event.
                        _playbackState.value = _playbackState.value.copy(
                            error = errorMessage
                        )
                    }
                })

                // Configure repeat mode (default: off)
                repeatMode = Player.REPEAT_MODE_OFF
            }
    }

    @OptIn(UnstableApi::class)
    private fun initializeMediaSession() {
        // Intent to launch the app from the media notification
        val sessionActivityIntent = Intent(this, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent; FLAG_IMMUTABLE
        // is needed because Android 12 and later require a mutability flag.
        val sessionActivityPendingIntent = android.app.PendingIntent.getActivity(
            this,
            0,
            sessionActivityIntent,
            android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )

        // player!! throws if initializePlayer has not run, which is why onCreate calls it first.
        mediaSession = MediaSession.Builder(this, player!!)
            .setCallback(object : MediaSession.Callback {
                override fun onConnect(
                    session: MediaSession,
                    controller: MediaSession.ControllerInfo
                ): MediaSession.ConnectionResult {
                    // Starts from the default grant so that all standard player commands stay
                    // available to every controller.
                    val result = super.onConnect(session, controller)
                    // Controllers may only send custom commands that appear in this set, so both
                    // toggles have to be added here before onCustomCommand can receive them.
                    val sessionCommands = result.availableSessionCommands.buildUpon()
                        .add(SessionCommand(COMMAND_REPEAT_TOGGLE, android.os.Bundle.EMPTY))
                        .add(SessionCommand(COMMAND_SHUFFLE_TOGGLE, android.os.Bundle.EMPTY))
                        .build()
                    return MediaSession.ConnectionResult.accept(
                        sessionCommands,
                        result.availablePlayerCommands
                    )
                }
                // Only the metadata is changed, marking each item playable; ids, URIs and order
                // pass through exactly as the controller sent them.
                override fun onAddMediaItems(
                    mediaSession: MediaSession,
                    controller: MediaSession.ControllerInfo,
                    mediaItems: MutableList<MediaItem>
                ): ListenableFuture<MutableList<MediaItem>> {
                    val updatedItems = mediaItems.map { item ->
                        // Ensure each media item has proper metadata for notifications
                        item.buildUpon()
                            .setMediaMetadata(
                                item.mediaMetadata.buildUpon()
                                    .setIsPlayable(true)
                                    .build()
                            )
                            .build()
                    }.toMutableList()
                    // The items are ready at once, so the future is already complete and no
                    // background loading is involved.
                    return Futures.immediateFuture(updatedItems)
                }

                override fun onCustomCommand(
                    session: MediaSession,
                    controller: MediaSession.ControllerInfo,
                    customCommand: SessionCommand,
                    args: android.os.Bundle
                ): ListenableFuture<SessionResult> {
                    // Recognised actions are applied and report success; other actions get the
                    // result the default callback returns.
                    when (customCommand.customAction) {
                        // Cycles OFF to ALL to ONE and back, updating both the service field and
                        // the player.
                        COMMAND_REPEAT_TOGGLE -> {
                            // Cycle repeat mode
                            toggleRepeatMode()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        // Flips the stored shuffle flag and pushes it to the player.
                        COMMAND_SHUFFLE_TOGGLE -> {
                            // Toggle shuffle mode
                            toggleShuffle()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                    }
                    return super.onCustomCommand(session, controller, customCommand, args)
                }
            })
            .setSessionActivity(sessionActivityPendingIntent)
            .build()
    }

    /**
     * The same session is returned to every controller; after onDestroy it is null.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        return mediaSession
    }

    /**
     * Handle task removal (swipe away from recents).
     * Stop the service to prevent it from running in background.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        player?.let { p ->
            // Save playback position before stopping
            serviceScope.launch(start = CoroutineStart.UNDISPATCHED) {
                // UNDISPATCHED runs the save on this thread up to its first suspension point, so
                // the preference write reads the current item and position before stop and
                // clearMediaItems below reset them.
                savePlaybackPosition()
            }
            // Stop playback and clear media items
            p.stop()
            // Once the items are cleared there is no current item, so saves triggered by the
            // resulting listener events return early and do not overwrite what was just stored.
            p.clearMediaItems()
        }
        stopSelf()
    }

    override fun onDestroy() {
        // Save playback position before destroying
        serviceScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Started undispatched for the same reason as in onTaskRemoved: the values are written
            // before the player is released below.
            savePlaybackPosition()
        }

        mediaSession?.run {
            // Inside run, player is the session's player, which is the same ExoPlayer instance
            // this service built.
            player.release()
            release()
            mediaSession = null
        }
        player = null
        // Cancels every save or restore still waiting to be dispatched, so it must come after the
        // undispatched save above.
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * Replaces the whole playlist, starting at startIndex at 0 ms, and prepares without starting
     * playback. If the player is null, the queue mirror is left unchanged.
     */
    fun setQueue(mediaItems: List<MediaItem>, startIndex: Int = 0) {
        player?.apply {
            setMediaItems(mediaItems, startIndex, 0)
            prepare()
            _queue.value = mediaItems
        }
    }

    fun addToQueue(mediaItem: MediaItem) {
        player?.apply {
            addMediaItem(mediaItem)
            // Appends to the end of both the player and the mirror, so their indices stay aligned.
            _queue.value = _queue.value + mediaItem
        }
    }

    fun removeFromQueue(index: Int) {
        player?.apply {
            // Only indices below the player's item count are removed. For example, with [A, B, C]
            // and index 1, the player drops B and the mirror becomes [A, C].
            if (index < mediaItemCount) {
                removeMediaItem(index)
                _queue.value = _queue.value.filterIndexed { i, _ -> i != index }
            }
        }
    }

    fun clearQueue() {
        // The mirror is emptied even when there is no player.
        player?.clearMediaItems()
        _queue.value = emptyList()
    }

    /**
     * Flips the service flag first, so the player and the snapshot both receive the new value.
     */
    private fun toggleShuffle() {
        shuffleMode = !shuffleMode
        player?.shuffleModeEnabled = shuffleMode
        updatePlaybackState()
    }

    /**
     * Toggle repeat mode between OFF -> ALL -> ONE -> OFF
     */
    private fun toggleRepeatMode() {
        // Any value other than OFF or ALL, including ONE and unknown numbers, maps to OFF.
        repeatMode = when (repeatMode) {
            Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL
            Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE
            else -> Player.REPEAT_MODE_OFF
        }
        player?.repeatMode = repeatMode
        updatePlaybackState()
    }

    /**
     * Set shuffle mode directly
     */
    fun setShuffleMode(enabled: Boolean) {
        shuffleMode = enabled
        player?.shuffleModeEnabled = enabled
        updatePlaybackState()
    }

    /**
     * Set repeat mode directly
     */
    fun setRepeatMode(mode: Int) {
        // The mode is stored as given, so toggleRepeatMode later treats an unknown value as the
        // last step of its cycle.
        repeatMode = mode
        player?.repeatMode = mode
        updatePlaybackState()
    }

    /**
     * Builds a fresh snapshot from the player instead of copying the old one, so error always
     * resets to null; when there is no player, the previous snapshot is kept.
     */
    private fun updatePlaybackState() {
        player?.let { p ->
            _playbackState.value = PlaybackState(
                isPlaying = p.isPlaying,
                currentPosition = p.currentPosition,
                duration = p.duration,
                currentMediaItem = p.currentMediaItem,
                currentIndex = p.currentMediaItemIndex,
                bufferedPercentage = p.bufferedPercentage,
                playbackState = p.playbackState,
                shuffleEnabled = shuffleMode,
                repeatMode = repeatMode,
                error = null
            )
        }
    }

    /**
     * Save current playback position to encrypted preferences.
     */
    suspend fun savePlaybackPosition() {
        // With no player or no current item there is nothing to record, and the last saved values
        // remain.
        val p = player ?: return
        val mediaItem = p.currentMediaItem ?: return

        // The timestamp written here is what restorePlaybackState compares against its 24-hour
        // limit.
        val persistenceData = PlaybackPersistenceData(
            mediaId = mediaItem.mediaId ?: "",
            position = p.currentPosition,
            duration = p.duration,
            isPlaying = p.isPlaying,
            shuffleEnabled = shuffleMode,
            repeatMode = repeatMode,
            queueIndex = p.currentMediaItemIndex,
            timestamp = System.currentTimeMillis()
        )

        try {
            // apply updates the in-memory values at once and writes to disk in the background;
            // these literal names must match the KEY_ constants read during restore.
            encryptedPrefs.edit()
                .putString("media_id", persistenceData.mediaId)
                .putLong("position", persistenceData.position)
                .putLong("duration", persistenceData.duration)
                .putBoolean("is_playing", persistenceData.isPlaying)
                .putBoolean("shuffle", persistenceData.shuffleEnabled)
                .putInt("repeat_mode", persistenceData.repeatMode)
                .putInt("queue_index", persistenceData.queueIndex)
                .putLong("timestamp", persistenceData.timestamp)
                .apply()

            // Also update session to keep last route
            encryptedSessionManager.saveLastRoute("media_player")
        } catch (e: Exception) {
            // A failure only logs, so playback continues even when state cannot be stored.
            Log.e(TAG, "Failed to save playback state", e)
        }
    }

    /**
     * Save current media item metadata (title, artist, URI).
     */
    suspend fun saveCurrentMediaItem() {
        val p = player ?: return
        val mediaItem = p.currentMediaItem ?: return

        try {
            // Overwrites media_id as well, keeping the stored id in step with the title, artist
            // and URI; missing metadata is stored as an empty string rather than left out.
            encryptedPrefs.edit()
                .putString("media_id", mediaItem.mediaId)
                .putString("media_title", mediaItem.mediaMetadata.title?.toString() ?: "")
                .putString("media_artist", mediaItem.mediaMetadata.artist?.toString() ?: "")
                .putString("media_uri", mediaItem.localConfiguration?.uri?.toString() ?: "")
                .apply()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save current media item", e)
        }
    }

    /**
     * Restore shuffle and repeat modes from encrypted preferences.
     * Called from onCreate.
     */
    private suspend fun restorePlaybackState() {
        try {
            // Missing keys give null, 0 or the defaults, so a first launch ends with isValidState
            // false.
            val mediaId = encryptedPrefs.getString(KEY_MEDIA_ID, null)
            val position = encryptedPrefs.getLong(KEY_POSITION, 0L)
            val shuffle = encryptedPrefs.getBoolean(KEY_SHUFFLE, false)
            val repeat = encryptedPrefs.getInt(KEY_REPEAT_MODE, Player.REPEAT_MODE_OFF)
            val timestamp = encryptedPrefs.getLong(KEY_TIMESTAMP, 0L)

            // Only restore if there's valid saved state and it's not too old (24 hours)
            val isValidState = mediaId != null &&
                               (System.currentTimeMillis() - timestamp) < 24 * 60 * 60 * 1000

            // Valid means an id exists and the save is less than 86,400,000 ms old. For example, a
            // save made 23 hours ago (82,800,000 ms) is restored, while a missing timestamp reads
            // as 0 and is always too old.
            if (isValidState) {
                Log.d(TAG, "Restoring playback state: mediaId=$mediaId, position=$position")
                // Only the shuffle and repeat modes are applied; the stored media id and position
                // are just logged, and no item is loaded or sought.
                shuffleMode = shuffle
                repeatMode = repeat
                player?.shuffleModeEnabled = shuffleMode
                player?.repeatMode = repeatMode
            }
        } catch (e: Exception) {
            // Any failure, including a problem creating the preferences lazily, leaves the modes
            // at their defaults.
            Log.e(TAG, "Failed to restore playback state", e)
        }
    }

    /**
     * Clear saved playback state.
     */
    fun clearSavedState() {
        // Runs on the service scope, so it does nothing once onDestroy has cancelled that scope.
        serviceScope.launch {
            try {
                // clear removes every key in the file, including the title, artist and URI written
                // by saveCurrentMediaItem.
                encryptedPrefs.edit()
                    .clear()
                    .apply()
            } catch (e: Exception) {
                Log.e(TAG, "Failed to clear playback state", e)
            }
        }
    }
}
