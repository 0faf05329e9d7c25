package info.garteria.app2.util

/**
 * The game controller as [GamepadManager] currently sees it. The default is the state before any
 * controller is found: not connected and no name. deviceName is the platform's InputDevice name
 * (for example "Xbox Wireless Controller") and stays empty while nothing is connected.
 */
data class GamepadState(
    val connected: Boolean = false,
    val deviceName: String = ""
)
