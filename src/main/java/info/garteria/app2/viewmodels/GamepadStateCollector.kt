/*
 * Copies each gamepad update into the view model's state, changing only the connection flag and
 * device name and keeping every other field.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.util.GamepadState
import kotlinx.coroutines.flow.FlowCollector

private class GamepadStateCollector(
    private val viewModel: DroneViewModel
) : FlowCollector<GamepadState> {
    override suspend fun emit(state: GamepadState) {
        viewModel._state.value = viewModel._state.value.copy(
            gamepadConnected = state.connected,
            gamepadName = state.deviceName
        )
    }
}
