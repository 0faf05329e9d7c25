package info.garteria.app2.data.model

/**
 * Качество аудио
 */
enum class AudioQuality {
    /**
     * Declared from lowest to highest, so compareTo follows quality order.
     */
    LOW,      // Низкое
    MEDIUM,   // Среднее
    HIGH      // Высокое
}
