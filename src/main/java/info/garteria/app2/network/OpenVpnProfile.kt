package info.garteria.app2.network

/**
 * Only configId, profileName, ovpnContent and createdAt are required; the other fields default to
 * null.
 */
data class OpenVpnProfile(
    val configId: String,
    val profileName: String,
    val ovpnContent: String,
    val caCertificate: String? = null,  // Optional CA certificate
    val tlsAuth: String? = null,        // Optional tls-auth key
    val createdAt: Long,
    val expiresAt: Long? = null         // Optional expiration timestamp
)
