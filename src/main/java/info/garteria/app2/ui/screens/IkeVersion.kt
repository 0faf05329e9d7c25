/*
 * Two key-exchange versions, each pairing a display label with a reference string.
 */
package info.garteria.app2.ui.screens

internal enum class IkeVersion(val label: String, val rfc: String) {
    IKEV1("IKEv1", "RFC 2409"),
    IKEV2("IKEv2", "RFC 7296")
}
