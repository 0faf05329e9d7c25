package info.garteria.app2.ui.screens

import info.garteria.app2.data.model.VehicleSoftwareUpdate

/** Returns download progress as a 0f..1f fraction. */
internal fun VehicleSoftwareUpdate.progressPercent(): Float =
    downloadPct / 100f
