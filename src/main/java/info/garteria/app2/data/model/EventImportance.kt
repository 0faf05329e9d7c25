package info.garteria.app2.data.model

/** Importance level of an astronomical event. */
enum class EventImportance {
    LOW,
    NORMAL,
    HIGH
}
