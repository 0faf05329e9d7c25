package info.garteria.app2.network

/**
 * Describes the rise, transit, and set times for an object on a given date.
 */
data class VisibilityWindow(
    val objectId: String,
    val objectName: String,
    val date: String,
    val riseTime: Long?,
    val transitTime: Long?,
    val setTime: Long?,
    val transitAltitude: Double?,
    val bestViewingStart: Long?,
    val bestViewingEnd: Long?,
    val isCircumpolar: Boolean,
    val neverRises: Boolean
)
