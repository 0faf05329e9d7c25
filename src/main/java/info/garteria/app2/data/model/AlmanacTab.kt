package info.garteria.app2.data.model

/** Tabs of the Firmament almanac section. */
enum class AlmanacTab {
    MOON_CALENDAR,
    GARDENING,
    FISHING,
    GOLDEN_HOUR
}
