package info.garteria.app2.data.model

/**
 * Элемент знака зодиака.
 */
enum class ZodiacElement {
    /**
     * Gson matches these by constant name, so renaming breaks existing JSON.
     */
    FIRE,
    EARTH,
    AIR,
    WATER
}
