/*
 * Renders the mount control panel inside a parent column and turns user input into view model
 * calls for the given connection id. The park and unpark buttons take their enabled state from the
 * parked flag in the current UI state. Tracking mode and slew rate live in state holders owned by
 * the caller, so a selection survives recomposition and the caller can read it. Each control
 * updates that local state first and then forwards the value.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import info.garteria.app2.viewmodels.FirmamentUiState
import info.garteria.app2.viewmodels.FirmamentViewModel

/**
 * Mount control card content of the equipment tab: park/unpark, tracking mode, and slew rate.
 *
 * @param viewModel Firmament ViewModel for control actions
 * @param connId Connection ID for control actions
 * @param uiState Current UI state including telescope position
 * @param selectedTrackMode Currently selected tracking mode
 * @param slewRate Current slew rate (0-9)
 */
@Composable
internal fun ColumnScope.EquipmentTabContent(
    viewModel: FirmamentViewModel,
    connId: String,
    uiState: FirmamentUiState,
    selectedTrackMode: MutableState<String>,
    slewRate: MutableFloatState,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Telescope Control Buttons
        Text(
            text = "Mount Control",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Park is enabled unless the mount is known to be parked, so it stays enabled when the
            // position is null or the flag is unknown.
            Button(
                onClick = { viewModel.telescopePark(connId) },
                enabled = uiState.telescopePosition?.isParked != true,
            ) { Text("Park") }

            // Unpark needs the flag to be exactly true, so a null position disables it. With no
            // position yet, only Park can be pressed.
            androidx.compose.material3.OutlinedButton(
                onClick = { viewModel.telescopeUnpark(connId) },
                enabled = uiState.telescopePosition?.isParked == true,
            ) { Text("Unpark") }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Tracking Mode Chips
        Text(
            text = "Tracking Mode",
            style = MaterialTheme.typography.labelMedium,
        )

        Spacer(modifier = Modifier.height(4.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A chip is highlighted when the held string equals its mode exactly, so any other
            // stored value highlights no chip. The local value is set before the view model call,
            // so the highlight moves at once whatever the mount does.
            listOf("SIDEREAL", "SOLAR", "LUNAR", "OFF").forEach { mode ->
                FilterChip(
                    selected = selectedTrackMode.value == mode,
                    onClick = {
                        selectedTrackMode.value = mode
                        viewModel.setTrackingMode(connId, mode)
                    },
                    label = { Text(mode) },
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Slew Rate Slider
        Text(
            text = "Slew Rate: ${slewRate.floatValue.toInt()}",
            style = MaterialTheme.typography.labelMedium,
        )

        // Eight steps between 0 and 9 give ten snap positions, the whole numbers 0 to 9. Dragging
        // only updates local state, so the label follows live. setSlewRate runs once on release,
        // with a snapped 4.0 sent as 4.
        Slider(
            value = slewRate.floatValue,
            onValueChange = { slewRate.floatValue = it },
            onValueChangeFinished = {
                viewModel.setSlewRate(connId, slewRate.floatValue.toInt())
            },
            valueRange = 0f..9f,
            steps = 8,
        )
    }
}
