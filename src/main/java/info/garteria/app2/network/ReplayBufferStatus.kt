package info.garteria.app2.network

/**
 * Replay buffer status.
 */
data class ReplayBufferStatus(
    val outputActive: Boolean
)
