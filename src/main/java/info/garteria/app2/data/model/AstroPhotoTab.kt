package info.garteria.app2.data.model

/** Tabs of the Firmament astrophotography section. */
enum class AstroPhotoTab {
    SESSIONS,
    TARGETS,
    EQUIP_PROFILES,
    CALIBRATION
}
