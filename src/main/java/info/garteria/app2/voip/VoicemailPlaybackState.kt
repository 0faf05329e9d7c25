package info.garteria.app2.voip

/**
 * Voicemail playback state
 */
enum class VoicemailPlaybackState {
    /**
     * Only VoicemailPlayer's listener and stop() set these values. ERROR comes only from
     * onPlayerError.
     */
    IDLE,          // Not playing
    BUFFERING,     // Buffering audio
    PLAYING,       // Audio is playing
    PAUSED,        // Playback paused
    COMPLETED,     // Playback finished
    ERROR          // Error occurred
}
