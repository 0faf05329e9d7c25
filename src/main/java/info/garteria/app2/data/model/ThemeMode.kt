/*
 * Enumerates the three theme choices a setting can hold: SYSTEM, LIGHT or DARK.
 */
package info.garteria.app2.data.model

enum class ThemeMode {
    SYSTEM, LIGHT, DARK
}
