/*
 * Lists phase-2 authentication methods; the exhaustive when in displayName makes every new
 * constant need a label.
 */
package info.garteria.app2.data.model

enum class Phase2Method {
    NONE, MSCHAPV2, GTC, PAP, MSCHAP;

    val displayName: String get() = when (this) {
        NONE -> "None"
        MSCHAPV2 -> "MSCHAPv2"
        GTC -> "GTC"
        PAP -> "PAP"
        MSCHAP -> "MSCHAP"
    }
}
