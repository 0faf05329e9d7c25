package info.garteria.app2.ui.components

/**
 * Types of markers that can be displayed on the map.
 */
enum class MarkerType {
    /** Station */
    STATION,
    /** Selected destination */
    DESTINATION,
    /** Pickup point */
    PICKUP,
    /** Current user location */
    USER_LOCATION,
    /** Traffic incident warning */
    TRAFFIC_INCIDENT,
    /** Speed camera location */
    SPEED_CAMERA,
    /** Device tracker position */
    DEVICE_TRACKER,
    /** Shared location */
    SHARED_LOCATION,
    /** Drone position */
    DRONE_POSITION,
    /** Drone home (takeoff) position */
    DRONE_HOME,
    /** Default marker style */
    DEFAULT
}
