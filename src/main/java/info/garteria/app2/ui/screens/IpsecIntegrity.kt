/*
 * Four HMAC integrity choices for IPsec, each paired with a text label.
 */
package info.garteria.app2.ui.screens

internal enum class IpsecIntegrity(val label: String) {
    SHA_256("HMAC-SHA-256"),
    SHA_384("HMAC-SHA-384"),
    SHA_512("HMAC-SHA-512"),
    SHA_1("HMAC-SHA-1")
}
