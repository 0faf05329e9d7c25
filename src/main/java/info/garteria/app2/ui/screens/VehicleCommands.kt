package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import info.garteria.app2.data.model.CreateClimateScheduleRequest
import info.garteria.app2.data.model.VehicleClimateSchedule
import info.garteria.app2.viewmodels.VehicleViewModel

/** One trip figure: the value over its label. */
@Composable
fun TripStat(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontWeight = FontWeight.Bold)
        Text(label, color = Color.Gray, fontSize = 10.sp)
    }
}

/** Switches a climate schedule on or off, keeping its other settings. */
class ToggleScheduleClick(private val viewModel: VehicleViewModel, private val schedule: VehicleClimateSchedule) : () -> Unit {
    override fun invoke() {
        viewModel.updateClimateSchedule(
            schedule.id,
            CreateClimateScheduleRequest(
                name = schedule.name,
                departureTime = schedule.departureTime,
                daysOfWeek = schedule.daysOfWeek,
                targetTempF = schedule.targetTempF,
                preconditionMin = schedule.preconditionMin,
                isActive = !schedule.isActive,
            ),
        )
    }
}

/** A remote command button's action: the view model call that sends it. */
open class VehicleCommand(private val send: () -> Unit) : () -> Unit {
    override fun invoke() = send()
}

class LockCommand(viewModel: VehicleViewModel) : VehicleCommand(viewModel::lockVehicle)
class UnlockCommand(viewModel: VehicleViewModel) : VehicleCommand(viewModel::unlockVehicle)
class StartCommand(viewModel: VehicleViewModel) : VehicleCommand(viewModel::startEngine)
class StopCommand(viewModel: VehicleViewModel) : VehicleCommand(viewModel::stopEngine)
class HornCommand(viewModel: VehicleViewModel) : VehicleCommand(viewModel::honkHorn)
class FlashCommand(viewModel: VehicleViewModel) : VehicleCommand(viewModel::flashLights)
class TrunkCommand(viewModel: VehicleViewModel) : VehicleCommand(viewModel::openTrunk)
