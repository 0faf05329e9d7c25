/*
 * Bundles CPU and memory usage, frame rate and render time, skipped-versus-total frame counts, and
 * incoming and outgoing message counts into one immutable value.
 */
package info.garteria.app2.network

data class ObsStats(
    val cpuUsage: Double,
    val memoryUsage: Double,
    val activeFps: Double,             // Current FPS
    val averageFrameRenderTime: Double,
    val renderSkippedFrames: Int,
    val renderTotalFrames: Int,
    val outputSkippedFrames: Int,
    val outputTotalFrames: Int,
    val webSocketSessionIncomingMessages: Int,
    val webSocketSessionOutgoingMessages: Int
)
