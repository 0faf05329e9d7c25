/*
 * Lists five tab choices; their declaration order sets each ordinal.
 */
package info.garteria.app2.data.model

enum class SiderealTab {
    SIDEREAL_CHART,
    NAKSHATRAS,
    DASHAS,
    DIVISIONAL_CHARTS,
    YOGAS_STRENGTHS
}
