package info.garteria.app2.data.model

/**
 * Video quality enum
 */
enum class VideoQuality {
    /**
     * Declaration order fixes ordinal and compareTo, so reordering changes comparisons.
     */
    AUTO,
    LOW,
    MEDIUM,
    HIGH,
    ULTRA
}
