/*
 * Holds a challenge string, its signature algorithm name and an expiry time.
 */
package info.garteria.app2.network

data class CertificateChallenge(
    val challenge: String,
    val algorithm: String = "SHA256withRSA",
    val expiresAt: Long
)
