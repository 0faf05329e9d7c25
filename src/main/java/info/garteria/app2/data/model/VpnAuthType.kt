package info.garteria.app2.data.model

/**
 * Gson matches constant names exactly; VpnConfiguration defaults to PASSWORD.
 */
enum class VpnAuthType {
    PASSWORD,           // Username/password only
    CERTIFICATE,        // Client certificate only
    COMBINED            // Both password and certificate
}
