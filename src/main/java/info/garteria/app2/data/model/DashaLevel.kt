package info.garteria.app2.data.model

/**
 * Уровни даш
 */
enum class DashaLevel {
    /**
     * Declared outermost to innermost, so ordinal grows with nesting depth.
     */
    MAHA,       // Главный период
    ANTAR,      // Подпериод
    PRATYANTAR  // Под-подпериод
}
