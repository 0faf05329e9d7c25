package info.garteria.app2.data.model

/**
 * Полярность знака зодиака.
 */
enum class ZodiacPolarity {
    /**
     * Gson matches these by constant name, so renaming breaks existing JSON.
     */
    POSITIVE,
    NEGATIVE
}
