package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.MemberVehicle
import info.garteria.app2.data.model.VehicleAccessKey
import info.garteria.app2.data.model.VehicleActivity
import info.garteria.app2.data.model.VehicleAdasEvent
import info.garteria.app2.data.model.VehicleAlertHistory
import info.garteria.app2.data.model.VehicleAlertRule
import info.garteria.app2.data.model.VehicleBatteryHealth
import info.garteria.app2.data.model.VehicleChargeLocation
import info.garteria.app2.data.model.VehicleClimateSchedule
import info.garteria.app2.data.model.VehicleDashcamCamera
import info.garteria.app2.data.model.VehicleDashcamEvent
import info.garteria.app2.data.model.VehicleDiagnostics
import info.garteria.app2.data.model.VehicleDriverProfile
import info.garteria.app2.data.model.VehicleDtc
import info.garteria.app2.data.model.VehicleExpense
import info.garteria.app2.data.model.VehicleExpenseSummary
import info.garteria.app2.data.model.VehicleFuelLog
import info.garteria.app2.data.model.VehicleGeofence
import info.garteria.app2.data.model.VehicleGeofenceEvent
import info.garteria.app2.data.model.VehicleInspection
import info.garteria.app2.data.model.VehicleInsurance
import info.garteria.app2.data.model.VehicleLocation
import info.garteria.app2.data.model.VehicleMaintenance
import info.garteria.app2.data.model.VehicleMaintenanceSchedule
import info.garteria.app2.data.model.VehicleRecall
import info.garteria.app2.data.model.VehicleRemoteCommand
import info.garteria.app2.data.model.VehicleSharing
import info.garteria.app2.data.model.VehicleSoftwareUpdate
import info.garteria.app2.data.model.VehicleTelemetry
import info.garteria.app2.data.model.VehicleTelemetryStats
import info.garteria.app2.data.model.VehicleTpmsReading
import info.garteria.app2.data.model.VehicleTrip

/**
 * Single state holder for the whole Vehicle module.
 */
data class VehicleUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val currentTab: VehicleTab = VehicleTab.OVERVIEW,

    // Workspace
    val vehicles: List<MemberVehicle> = emptyList(),
    val selectedVehicle: MemberVehicle? = null,

    // Live / telemetry
    val latestTelemetry: VehicleTelemetry? = null,
    val telemetryHistory: List<VehicleTelemetry> = emptyList(),
    val telemetryStats: VehicleTelemetryStats? = null,

    // Location / trips
    val latestLocation: VehicleLocation? = null,
    val locations: List<VehicleLocation> = emptyList(),
    val trips: List<VehicleTrip> = emptyList(),
    val selectedTrip: VehicleTrip? = null,

    // Diagnostics
    val diagnostics: VehicleDiagnostics? = null,
    val dtcs: List<VehicleDtc> = emptyList(),

    // TPMS / battery
    val latestTpms: VehicleTpmsReading? = null,
    val tpmsHistory: List<VehicleTpmsReading> = emptyList(),
    val batteryHealth: List<VehicleBatteryHealth> = emptyList(),

    // Maintenance / fuel
    val maintenance: List<VehicleMaintenance> = emptyList(),
    val maintenanceSchedules: List<VehicleMaintenanceSchedule> = emptyList(),
    val fuelLogs: List<VehicleFuelLog> = emptyList(),

    // Alerts
    val alertRules: List<VehicleAlertRule> = emptyList(),
    val alertHistory: List<VehicleAlertHistory> = emptyList(),

    // Geofences
    val geofences: List<VehicleGeofence> = emptyList(),
    val geofenceEvents: List<VehicleGeofenceEvent> = emptyList(),

    // Cameras / dashcam
    val dashcamCameras: List<VehicleDashcamCamera> = emptyList(),
    val dashcamEvents: List<VehicleDashcamEvent> = emptyList(),
    val adasEvents: List<VehicleAdasEvent> = emptyList(),

    // Remote control
    val commands: List<VehicleRemoteCommand> = emptyList(),
    val accessKeys: List<VehicleAccessKey> = emptyList(),
    val climateSchedules: List<VehicleClimateSchedule> = emptyList(),

    // Drivers / sharing
    val driverProfiles: List<VehicleDriverProfile> = emptyList(),
    val sharing: List<VehicleSharing> = emptyList(),

    // Service / ops
    val recalls: List<VehicleRecall> = emptyList(),
    val softwareUpdates: List<VehicleSoftwareUpdate> = emptyList(),
    val insurance: List<VehicleInsurance> = emptyList(),
    val inspections: List<VehicleInspection> = emptyList(),

    // Cost / EV
    val expenses: List<VehicleExpense> = emptyList(),
    val expenseSummary: VehicleExpenseSummary? = null,
    val chargeLocations: List<VehicleChargeLocation> = emptyList(),

    // Audit
    val activity: List<VehicleActivity> = emptyList()
)
