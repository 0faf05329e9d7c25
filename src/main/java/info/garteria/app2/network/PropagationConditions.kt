package info.garteria.app2.network

/**
 * Frequency is a Double in MHz, while snr, bandwidth and estimatedRange are whole numbers.
 */
data class PropagationConditions(
    val frequencyMHz: Double,
    val snr: Int,  // Signal-to-Noise Ratio
    val successRate: Int,  // percent of test frames received
    val modemSpeed: String,  // JS8 speed mode of the test
    val estimatedRange: Int,
    val propagationType: String  // Skywave, Groundwave, Local, etc.
)
