/*
 * Declares seven constants; their declaration order fixes each ordinal.
 */
package info.garteria.app2.data.model

enum class DomeTab {
    DOME_VIEW,
    LUMINARIES,
    FIXED_STARS,
    SATELLITES,
    EVENTS,
    TONIGHT,
    EQUIPMENT
}
