package info.garteria.app2.util

/**
 * Traffic counters of the active VPN connection as VpnManager.updateStats computes them: running
 * byte totals and the per-second speeds since the previous update.
 */
data class VpnConnectionStats(
    val connectedAt: Long = 0L,
    val lastUpdate: Long = 0L,
    val bytesIn: Long = 0L,
    val bytesOut: Long = 0L,
    val downloadSpeed: Long = 0L,
    val uploadSpeed: Long = 0L
)
