/*
 * Holds output state: the active and reconnecting flags are always required, while timecode,
 * duration, byte, frame and congestion values may be null.
 */
package info.garteria.app2.network

data class StreamStatus(
    val outputActive: Boolean,
    val outputReconnecting: Boolean,
    val outputTimecode: String?,
    val outputDuration: Long?,
    val outputBytes: Long?,
    val outputSkippedFrames: Int?,
    val outputTotalFrames: Int?,
    val outputCongestion: Double?
)
