/*
 * Renders one climate schedule as a padded column: a header row with the schedule's name, an "OFF"
 * label when it is inactive, and a small refresh-icon button, followed by lines for departure
 * time, days and temperature settings. The button's click handler comes from ToggleScheduleClick,
 * built from the view model and schedule.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import info.garteria.app2.data.model.VehicleClimateSchedule
import info.garteria.app2.viewmodels.VehicleViewModel

/**
 * Card content showing a single climate schedule with its action button.
 */
@Composable
internal fun ColumnScope.ScheduleItemContent(schedule: VehicleClimateSchedule, viewModel: VehicleViewModel) {
    Column(modifier = Modifier.padding(12.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // A null name falls back to the literal "Schedule".
            Text(text = schedule.name ?: "Schedule", fontWeight = FontWeight.Bold)
            if (!schedule.isActive) {
                Text(text = "OFF", color = Color.Gray, fontSize = 10.sp)
            }
            // Keying remember on both viewModel and schedule rebuilds the handler whenever either
            // argument changes, instead of keeping one bound to the first schedule; otherwise the
            // same instance is reused across recompositions.
            val onClick: () -> Unit = remember(viewModel, schedule) { ToggleScheduleClick(viewModel, schedule) }
            IconButton(onClick = onClick, modifier = Modifier.size(24.dp)) {
                Icon(imageVector = Icons.Default.Refresh, contentDescription = "Toggle")
            }
        }
        Text(text = "Depart: " + schedule.departureTime, fontSize = 12.sp)
        Text(text = "Days: " + schedule.daysOfWeek, color = Color.Gray, fontSize = 12.sp)
        // Plain concatenation prints the fields as they are, so 68 and 10 give "Target: 68F |
        // Pre-condition: 10min".
        Text(text = "Target: " + schedule.targetTempF + "F | Pre-condition: " + schedule.preconditionMin + "min", fontSize = 12.sp)
    }
}
