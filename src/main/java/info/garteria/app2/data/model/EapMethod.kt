package info.garteria.app2.data.model

/**
 * Enterprise (EAP) authentication method.
 */
enum class EapMethod {
    PEAP, TLS, TTLS, PWD, SIM, AKA, AKA_PRIME;

    /**
     * Exhaustive when: a new constant without a label here fails to compile.
     */
    val displayName: String get() = when (this) {
        PEAP      -> "PEAP"
        TLS       -> "TLS (Certificate)"
        TTLS      -> "TTLS"
        PWD       -> "PWD"
        SIM       -> "SIM"
        AKA       -> "AKA"
        // Shown as AKA' since a Kotlin identifier cannot hold an apostrophe.
        AKA_PRIME -> "AKA'"
    }

    /** True if this EAP method needs a password. */
    fun needsPassword() = this in listOf(PEAP, TTLS, PWD)

    /** True if this method requires a client certificate to be supplied. */
    fun needsClientCertificate() = this == TLS

    /** True if this is a SIM-based auth method. */
    fun needsSimCard() = this in listOf(SIM, AKA, AKA_PRIME)
}
