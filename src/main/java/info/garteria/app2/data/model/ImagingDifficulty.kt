package info.garteria.app2.data.model

/** How hard an astrophotography target is to image. */
enum class ImagingDifficulty {
    EASY,
    MEDIUM,
    HARD
}
