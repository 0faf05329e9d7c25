package info.garteria.app2.network

/**
 * Frequency is a Double in MHz, while snr, bandwidth and estimatedRange are whole numbers.
 */
data class PropagationConditions(
    val frequencyMHz: Double,
    val snr: Int,  // Signal-to-Noise Ratio
    val bandwidth: Int,
    val mode: String,  // CW, USB, LSB, etc.
    val estimatedRange: Int,
    val propagationType: String  // Skywave, Groundwave, Local, etc.
)
