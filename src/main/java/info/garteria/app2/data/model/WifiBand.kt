package info.garteria.app2.data.model

/** Wi-Fi frequency band, derived from a channel frequency in MHz. */
enum class WifiBand {
    BAND_2_4GHZ,
    BAND_5GHZ,
    BAND_6GHZ,
    UNKNOWN;

    companion object {
        fun fromFrequency(frequency: Int): WifiBand = when (frequency) {
            in 2400..2500 -> BAND_2_4GHZ
            in 4900..5900 -> BAND_5GHZ
            in 5925..7125 -> BAND_6GHZ
            else -> UNKNOWN
        }
    }
}
