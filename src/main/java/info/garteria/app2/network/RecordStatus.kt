/*
 * Holds recording output state: active and paused flags, plus nullable timecode, duration and byte
 * count.
 */
package info.garteria.app2.network

data class RecordStatus(
    val outputActive: Boolean,
    val outputPaused: Boolean,
    val outputTimecode: String?,
    val outputDuration: Long?,
    val outputBytes: Long?
)
