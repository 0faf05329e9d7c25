/*
 * Lists the selectable radio choices, each carrying a human-readable label for display.
 */
package info.garteria.app2.network

enum class RadioType(val displayName: String) {
    XIEGU_G90("Xiegu G90"),
    ICOM_7300("ICOM IC-7300"),
    BAOFENG_AR5RM("Baofeng AR-5RM"),
    GENERIC("Generic CAT Control"),
    NONE("No Radio")
}
