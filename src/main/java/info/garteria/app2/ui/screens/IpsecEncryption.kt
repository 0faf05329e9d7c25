/*
 * Five encryption choices for IPsec, each carrying a text label.
 */
package info.garteria.app2.ui.screens

internal enum class IpsecEncryption(val label: String) {
    AES_256_CBC("AES-256-CBC"),
    AES_128_CBC("AES-128-CBC"),
    AES_256_GCM("AES-256-GCM"),
    AES_128_GCM("AES-128-GCM"),
    TRIPLE_DES("3DES-CBC")
}
