/*
 * Turns each gamepad action into a drone command on the view model, reading the shared _state to
 * check the connection, flight state and video status before it dispatches.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.util.GamepadAction
import info.garteria.app2.util.GamepadManager
import kotlinx.coroutines.flow.FlowCollector

internal class GamepadActionCollector(
    private val viewModel: DroneViewModel
) : FlowCollector<GamepadAction> {
    override suspend fun emit(action: GamepadAction) {
        // Actions that arrive while disconnected are dropped and not queued, and the flying flag
        // is not refreshed for them.
        if (!viewModel._state.value.connected) return
        // The manager's flight state is refreshed here and on each status poll (DroneStatusCollector),
        // which is what button A's mapping reads; only "flying" and "hovering" count as flying.
        GamepadManager.setFlyingState(viewModel._state.value.flyingState in listOf("flying", "hovering"))
        // Move becomes a generic "move" command with the four axis values and a fixed 0.5
        // duration; every other action calls its own view model method.
        when (action) {
            is GamepadAction.Move -> viewModel.sendCommand("move", mapOf(
                "roll" to action.roll,
                "pitch" to action.pitch,
                "yaw" to action.yaw,
                "vertical" to action.vertical,
                "duration" to 0.5
            ))
            is GamepadAction.Takeoff -> viewModel.takeoff()
            is GamepadAction.Land -> viewModel.land()
            is GamepadAction.Emergency -> viewModel.emergency()
            is GamepadAction.ReturnHome -> viewModel.returnHome()
            is GamepadAction.ToggleVideo -> {
                // A null liveVideo counts as not streaming, so the toggle starts video.
                if (viewModel._state.value.liveVideo?.streaming == true) viewModel.stopVideo()
                else viewModel.startVideo()
            }
            is GamepadAction.CameraTilt -> viewModel.cameraTilt(action.delta)
            is GamepadAction.CameraPan -> viewModel.cameraPan(action.delta)
        }
    }
}
