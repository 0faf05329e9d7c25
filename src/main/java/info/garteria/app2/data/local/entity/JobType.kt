package info.garteria.app2.data.local.entity

/**
 * The type of download job this represents.
 */
enum class JobType {
    /**
     * Adding constants is harmless, but reordering changes each ordinal() value.
     */
    VIDEO,
    PLAYLIST,
    AUDIO_ONLY,
    CHANNEL,
}
