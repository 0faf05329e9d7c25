package info.garteria.app2.data.model

/**
 * Тип зодиака (тропический или сидерический).
 */
enum class ZodiacType {
    TROPICAL,
    SIDEREAL
}
