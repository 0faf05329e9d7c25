/*
 * Names the seven firmament tabs, one constant per tab.
 */
package info.garteria.app2.viewmodels

/**
 * Firmament tab routing
 */
enum class FirmamentTab {
    /**
     * Declaration order sets each ordinal, from SKY_VIEW at zero.
     */
    SKY_VIEW, PLANETS, SATELLITES, EVENTS, TONIGHT, SEARCH, EQUIPMENT
}
