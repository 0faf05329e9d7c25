package info.garteria.app2.network

/**
 * Request to send RADIUS accounting.
 */
data class RadiusAccountingRequest(
    val sessionId: String,
    val username: String,
    val nasIdentifier: String = "YpitApp2",
    val nasIpAddress: String? = null,
    val framedIpAddress: String? = null,
    val inputOctets: Long = 0,
    val outputOctets: Long = 0,
    val inputPackets: Long = 0,
    val outputPackets: Long = 0,
    val sessionTime: Long = 0,
    val terminateCause: String? = null
)
