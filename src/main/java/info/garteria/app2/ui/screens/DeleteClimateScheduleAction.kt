/*
 * A no-argument function object that, when invoked, passes the held schedule's id to the view
 * model's deleteClimateSchedule.
 */
package info.garteria.app2.ui.screens

import info.garteria.app2.data.model.VehicleClimateSchedule
import info.garteria.app2.viewmodels.VehicleViewModel

// --- Pianificazione Clima ---

internal class DeleteClimateScheduleAction(
    private val viewModel: VehicleViewModel,
    private val schedule: VehicleClimateSchedule
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteClimateSchedule(schedule.id)
    }
}
