package info.garteria.app2.data.model

/** Secciones de The Firmament. */
enum class FirmamentSection {
    /**
     * Renaming or reordering constants changes their name() and ordinal values.
     */
    THE_DOME,
    TROPICAL,
    SIDEREAL,
    ALMANAC,
    ASTROPHOTOGRAPHY
}
