/*
 * Plays one voicemail at a time with a lazily created ExoPlayer and publishes its state, position,
 * duration and speed as StateFlows for observers. Control methods drive the player, and the
 * Player.Listener turns player callbacks into VoicemailPlaybackState values. stop() also writes
 * the flows directly so they reset at once. Position is polled every 100 ms on the main looper,
 * but only while audio is playing. play() calls initialize() itself, and after release() the next
 * play() builds a new player.
 */
package info.garteria.app2.voip

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Voicemail audio player using ExoPlayer
 * Supports play, pause, resume, seek and playback speed
 */
@Singleton
class VoicemailPlayer @Inject constructor(
    private val context: Context
) {
    private var exoPlayer: ExoPlayer? = null
    /**
     * Set by play() and cleared by stop() and release(). play() compares it with the requested id
     * to decide whether to stop the old voicemail first.
     */
    var currentVoicemailId: String? = null
        private set

    // State flows for observing playback state
    private val _playbackState = MutableStateFlow(VoicemailPlaybackState.IDLE)
    val playbackState: StateFlow<VoicemailPlaybackState> = _playbackState.asStateFlow()

    private val _currentPosition = MutableStateFlow(0L)
    val currentPosition: StateFlow<Long> = _currentPosition.asStateFlow()

    private val _duration = MutableStateFlow(0L)
    val duration: StateFlow<Long> = _duration.asStateFlow()

    /**
     * Starts at 1.0 and is written only by setSpeed(), which toggleSpeed() also calls.
     */
    private val _playbackSpeed = MutableStateFlow(1.0f)
    val playbackSpeed: StateFlow<Float> = _playbackSpeed.asStateFlow()

    companion object {
        private const val TAG = "VoicemailPlayer"
        private const val SKIP_DURATION_MS = 10000L // 10 seconds
    }

    // Player listener for state changes
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            _playbackState.value = when (playbackState) {
                Player.STATE_IDLE -> VoicemailPlaybackState.IDLE
                Player.STATE_BUFFERING -> VoicemailPlaybackState.BUFFERING
                // READY covers both playing and paused, so the player's own isPlaying flag decides
                // which state is published.
                Player.STATE_READY -> {
                    if (exoPlayer?.isPlaying == true) {
                        VoicemailPlaybackState.PLAYING
                    } else {
                        VoicemailPlaybackState.PAUSED
                    }
                }
                Player.STATE_ENDED -> VoicemailPlaybackState.COMPLETED
                else -> VoicemailPlaybackState.IDLE
            }

            // Read duration and start position updates when playback is ready
            if (playbackState == Player.STATE_READY) {
                // Stores the duration the player reports once media is ready. If playback is
                // paused, the startPositionUpdates() call below runs one check and stops, because
                // its loop needs isPlaying.
                _duration.value = exoPlayer?.duration ?: 0L
                startPositionUpdates()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _playbackState.value = if (isPlaying) {
                VoicemailPlaybackState.PLAYING
            } else {
                // When playing stops because the end was reached, this reports COMPLETED rather
                // than PAUSED, so observers can tell a finished voicemail from a paused one.
                if (exoPlayer?.playbackState == Player.STATE_ENDED) {
                    VoicemailPlaybackState.COMPLETED
                } else {
                    VoicemailPlaybackState.PAUSED
                }
            }

            // Starting or stopping the poll here keeps the position flow moving only while audio
            // is actually playing.
            if (isPlaying) {
                startPositionUpdates()
            } else {
                stopPositionUpdates()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.e(TAG, "Playback error: ${error.message}")
            // Only the flow changes here. currentVoicemailId and the loaded media item are kept.
            _playbackState.value = VoicemailPlaybackState.ERROR
        }
    }

    /**
     * Initialize the ExoPlayer instance
     */
    fun initialize() {
        // The guard keeps repeated calls cheap, so play() can call this every time.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context).build().apply {
                addListener(playerListener)
            }
            Log.d(TAG, "VoicemailPlayer initialized")
        }
    }

    /**
     * Play voicemail from audio URL
     */
    fun play(voicemailId: String, audioUrl: String) {
        initialize()

        // If playing a different voicemail, stop current playback
        if (currentVoicemailId != null && currentVoicemailId != voicemailId) {
            // stop() clears the media items, so the code below finds no current item and loads
            // audioUrl as a new one.
            stop()
        }

        currentVoicemailId = voicemailId

        exoPlayer?.apply {
            // If we're resuming the same voicemail, reuse its media item
            val currentMediaItem = currentMediaItem
            // A matching id resumes in place, restarts at 0 if ended, or is prepared again if
            // idle. audioUrl is ignored in that case.
            if (currentMediaItem?.mediaId == voicemailId) {
                if (this.playbackState == Player.STATE_ENDED) {
                    this.seekTo(0L)
                } else if (this.playbackState == Player.STATE_IDLE) {
                    prepare()
                }
                // For example, calling play("v1", url) again after v1 has ended seeks to 0 and
                // plays from the start. Calling it while v1 is paused simply resumes.
                play()
            } else {
                // Set new media item
                val mediaItem = MediaItem.Builder()
                    .setUri(audioUrl)
                    .setMediaId(voicemailId)
                    .build()

                setMediaItem(mediaItem)
                // The play() after this sets playWhenReady, so audio starts once preparation
                // reaches READY.
                prepare()
                play()
            }
            Log.d(TAG, "Playing voicemail: $voicemailId")
        }
    }

    /**
     * Pause current playback
     */
    fun pause() {
        exoPlayer?.pause()
        Log.d(TAG, "Voicemail paused")
    }

    /**
     * Resume paused playback
     */
    fun resume() {
        exoPlayer?.play()
        Log.d(TAG, "Voicemail resumed")
    }

    /**
     * Stop playback and reset playback state
     */
    fun stop() {
        exoPlayer?.apply {
            stop()
            // Clearing the media items makes the next play() for any id, even the same one, load
            // audioUrl again.
            clearMediaItems()
        }
        currentVoicemailId = null
        _currentPosition.value = 0L
        _duration.value = 0L
        // The flows are reset directly instead of waiting for listener callbacks, so observers see
        // the zeroed values at once.
        _playbackState.value = VoicemailPlaybackState.IDLE
        stopPositionUpdates()
        Log.d(TAG, "Voicemail stopped")
    }

    /**
     * Seek to specific position in milliseconds
     */
    fun seekTo(positionMs: Long) {
        exoPlayer?.seekTo(positionMs)
        // Written right away because the poll loop may not be running while paused. Without this,
        // the shown position would lag until playback resumes.
        _currentPosition.value = positionMs
        Log.d(TAG, "Seeked to: $positionMs")
    }

    /**
     * Skip forward 10 seconds
     */
    fun skipForward() {
        exoPlayer?.let { player ->
            val newPosition = (player.currentPosition + SKIP_DURATION_MS)
                .let { if (player.duration == C.TIME_UNSET) it else it.coerceAtMost(player.duration) }
            player.seekTo(newPosition)
            Log.d(TAG, "Skipped forward to: $newPosition")
        }
    }

    /**
     * Skip backward 10 seconds
     */
    fun skipBackward() {
        exoPlayer?.let { player ->
            val newPosition = (player.currentPosition - SKIP_DURATION_MS)
                .coerceAtLeast(0L)
            player.seekTo(newPosition)
            Log.d(TAG, "Skipped backward to: $newPosition")
        }
    }

    /**
     * Change playback speed
     */
    fun setSpeed(speed: Float) {
        exoPlayer?.setPlaybackSpeed(speed)
        _playbackSpeed.value = speed
        Log.d(TAG, "Playback speed set to: $speed")
    }

    /**
     * Toggle between 1.0x -> 1.5x -> 2.0x -> 1.0x
     */
    fun toggleSpeed() {
        val currentSpeed = _playbackSpeed.value
        val newSpeed = when {
            // The midpoints 1.25 and 1.75 let any speed move on: 1.0 goes to 1.5, 1.5 to 2.0, 2.0
            // to 1.0, and a custom 1.3 set through setSpeed goes to 2.0.
            currentSpeed < 1.25f -> 1.5f
            currentSpeed < 1.75f -> 2.0f
            else -> 1.0f
        }
        setSpeed(newSpeed)
    }

    /**
     * Check if currently playing
     */
    fun isPlaying(): Boolean {
        return exoPlayer?.isPlaying == true
    }

    /**
     * Marks the one live poll loop. Older runnables compare themselves with it and stop once it
     * has been replaced or cleared.
     */
    private var updatePositionRunnable: Runnable? = null

    /**
     * Start updating current position periodically
     */
    private fun startPositionUpdates() {
        // Retiring any earlier loop first stops two loops from posting at once, which would update
        // the position twice per interval.
        stopPositionUpdates()

        updatePositionRunnable = object : Runnable {
            override fun run() {
                exoPlayer?.let { player ->
                    // Keep going only while this is still the active update loop
                    if (player.isPlaying && updatePositionRunnable === this) {
                        _currentPosition.value = player.currentPosition
                        Handler(Looper.getMainLooper())
                            .postDelayed(this, 100) // Update every 100ms
                    }
                }
            }
        }

        // The first tick runs synchronously, so the position updates at once. Later ticks are
        // posted 100 ms apart on the main thread.
        updatePositionRunnable?.run()
    }

    private fun stopPositionUpdates() {
        // Nothing is removed from the handler. A tick that is already posted still runs once, sees
        // that it is no longer the current runnable, and ends without reposting.
        updatePositionRunnable = null
    }

    /**
     * Release player resources
     */
    fun release() {
        stopPositionUpdates()
        // Removing the listener before release keeps late callbacks from writing to the flows or
        // restarting the poll. The flows keep their last values.
        exoPlayer?.removeListener(playerListener)
        exoPlayer?.release()
        exoPlayer = null
        currentVoicemailId = null
        Log.d(TAG, "VoicemailPlayer released")
    }
}
