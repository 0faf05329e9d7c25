/*
 * Four SHA hash choices, each paired with the label text it carries.
 */
package info.garteria.app2.ui.screens

internal enum class OvpnAuth(val label: String) {
    SHA_256("SHA-256"),
    SHA_384("SHA-384"),
    SHA_512("SHA-512"),
    SHA_1("SHA-1")
}
