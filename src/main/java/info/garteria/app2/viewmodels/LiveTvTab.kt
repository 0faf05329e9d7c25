package info.garteria.app2.viewmodels

/**
 * Live TV Tab
 */
enum class LiveTvTab {
    /**
     * Declaration order sets each entry's ordinal and the order of entries.
     */
    CHANNELS, EPG, RECORDINGS, BROADCAST
}
