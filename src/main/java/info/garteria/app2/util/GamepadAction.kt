package info.garteria.app2.util

/**
 * One command read from the game controller by [GamepadManager] and published on
 * [GamepadManager.actions].
 *
 * The interface is deliberately not sealed: its two consumers name the stick and video commands
 * differently (DroneViewModel matches [CmdVel] and [VideoToggle], GamepadActionCollector matches
 * [Move] and [ToggleVideo]) and each handles only part of the set, so neither `when` could be
 * exhaustive over a sealed hierarchy. [CmdVel] and [VideoToggle] are the kinds; [Move] and
 * [ToggleVideo] are the single instances of them the manager emits, so one controller input is
 * one action, whichever name a consumer matches it by.
 */
interface GamepadAction {

    /** A stick (velocity) command. The manager emits it as [Move]. */
    interface CmdVel : GamepadAction

    /**
     * The sticks' deflection as piloting percentages, each in -100..100 (0 = stick centred, dead
     * zone applied): roll > 0 goes right, pitch > 0 forward, yaw > 0 turns clockwise and
     * vertical > 0 climbs. While a stick stays deflected the manager repeats the same Move every
     * 400 ms; an all-zero Move is sent once when the sticks return to centre.
     */
    data class Move(
        val roll: Int,
        val pitch: Int,
        val yaw: Int,
        val vertical: Int
    ) : CmdVel

    /** Show or hide the drone's video. The manager emits it as [ToggleVideo]. */
    interface VideoToggle : GamepadAction

    data object ToggleVideo : VideoToggle

    data object Takeoff : GamepadAction

    data object Land : GamepadAction

    data object Emergency : GamepadAction

    data object ReturnHome : GamepadAction

    data object Connect : GamepadAction

    data object Disconnect : GamepadAction

    /** Tilts the camera by delta degrees; positive looks up. */
    data class CameraTilt(val delta: Int) : GamepadAction

    /** Pans the camera by delta degrees; positive turns right. */
    data class CameraPan(val delta: Int) : GamepadAction
}
