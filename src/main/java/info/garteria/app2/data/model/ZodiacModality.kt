package info.garteria.app2.data.model

/**
 * Модальность знака зодиака.
 */
enum class ZodiacModality {
    /**
     * Gson matches these by constant name, so renaming breaks existing JSON.
     */
    CARDINAL,
    FIXED,
    MUTABLE
}
