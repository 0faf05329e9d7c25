/*
 * Immutable snapshot of one transport's state; by default it records no successful transmission
 * and zero failures.
 */
package info.garteria.app2.network

data class TransportStatus(
    val method: TransportMethod,
    val isAvailable: Boolean,
    val signalQuality: Int,
    val latencyMs: Long,
    val lastSuccessfulTransmission: Long = 0,
    val failureCount: Int = 0
)
