package info.garteria.app2.data.model

/** Wi-Fi channel numbering: maps a frequency in MHz to its channel, or -1 when unknown. */
object WifiChannel {
    fun fromFrequency(frequency: Int): Int = when (frequency) {
        2484 -> 14
        5935 -> 2
        in 2412..2472 -> (frequency - 2407) / 5
        in 4900..4995 -> (frequency - 4000) / 5
        in 4900..5900 -> (frequency - 5000) / 5
        in 5925..7125 -> (frequency - 5950) / 5
        else -> -1
    }
}
