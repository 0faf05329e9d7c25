/*
 * Four cipher choices, three AES and one ChaCha20, each with a label.
 */
package info.garteria.app2.ui.screens

internal enum class OvpnCipher(val label: String) {
    AES_256_GCM("AES-256-GCM"),
    AES_128_GCM("AES-128-GCM"),
    AES_256_CBC("AES-256-CBC"),
    CHACHA20("CHACHA20-POLY1305")
}
