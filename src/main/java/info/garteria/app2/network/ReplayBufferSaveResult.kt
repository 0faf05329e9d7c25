package info.garteria.app2.network

/**
 * Result from saving replay buffer.
 */
data class ReplayBufferSaveResult(
    val savedReplayPath: String
)
