/*
 * Exposes the VehicleApiService endpoints as suspending methods that return Result values. The
 * class keeps no state of its own. Its only field is the injected api, and each method makes
 * exactly one api call, passing its arguments on unchanged. That call runs inside safeApiCall when
 * a body comes back, or inside safeApiCallUnit when the method returns Result<Unit>. Those two
 * helpers decide how a failed call becomes a failed Result. The methods do not depend on one
 * another, so no call order is needed. Most take the vehicle id first, but listVehicles and the
 * charge-location methods take none.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.CreateAccessKeyRequest
import info.garteria.app2.data.model.CreateAlertRuleRequest
import info.garteria.app2.data.model.CreateChargeLocationRequest
import info.garteria.app2.data.model.CreateClimateScheduleRequest
import info.garteria.app2.data.model.CreateDashcamCameraRequest
import info.garteria.app2.data.model.CreateDashcamEventRequest
import info.garteria.app2.data.model.CreateDtcRequest
import info.garteria.app2.data.model.CreateExpenseRequest
import info.garteria.app2.data.model.CreateFuelLogRequest
import info.garteria.app2.data.model.CreateGeofenceRequest
import info.garteria.app2.data.model.CreateInspectionRequest
import info.garteria.app2.data.model.CreateInsuranceRequest
import info.garteria.app2.data.model.CreateMaintenanceRequest
import info.garteria.app2.data.model.CreateRecallRequest
import info.garteria.app2.data.model.CreateTripRequest
import info.garteria.app2.data.model.MemberVehicle
import info.garteria.app2.data.model.SendCommandRequest
import info.garteria.app2.data.model.UpdateTripRequest
import info.garteria.app2.data.model.UpdateVehicleSettingsRequest
import info.garteria.app2.data.model.VehicleAccessKey
import info.garteria.app2.data.model.VehicleActivity
import info.garteria.app2.data.model.VehicleAdasEvent
import info.garteria.app2.data.model.VehicleAlertHistory
import info.garteria.app2.data.model.VehicleAlertRule
import info.garteria.app2.data.model.VehicleBatteryHealth
import info.garteria.app2.data.model.VehicleChargeLocation
import info.garteria.app2.data.model.VehicleClimateSchedule
import info.garteria.app2.data.model.VehicleCreateSharingRequest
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
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService,
) {
    /**
     * Takes no vehicle id. The list is whatever the service returns, because this layer does no
     * filtering or sorting.
     */
    suspend fun listVehicles(): Result<List<MemberVehicle>> =
        safeApiCall { api.listVehicles() }

    /**
     * The id is forwarded as given and is not checked for blank or unknown values. Any rejection
     * reaches the caller only through the Result that safeApiCall builds.
     */
    suspend fun getVehicle(id: String): Result<MemberVehicle> =
        safeApiCall { api.getVehicle(id) }

    /**
     * The success value is the MemberVehicle the service returns, not a copy built from the
     * request. A caller holding an older MemberVehicle can therefore swap in the result instead of
     * merging the request fields.
     */
    suspend fun updateSettings(
        id: String,
        request: UpdateVehicleSettingsRequest,
    ): Result<MemberVehicle> =
        safeApiCall { api.updateSettings(id, request) }

    /**
     * from, to and limit default to null and are still passed on when omitted. This method adds no
     * default time window or count cap, so what a null filter means is left to the service.
     */
    suspend fun getTelemetry(
        id: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = null,
    ): Result<List<VehicleTelemetry>> =
        safeApiCall { api.getTelemetry(id, from, to, limit) }

    /**
     * Yields one reading rather than a list. A vehicle with no readings is not handled here, so
     * the outcome is whatever the service and safeApiCall produce.
     */
    suspend fun getLatestTelemetry(id: String): Result<VehicleTelemetry> =
        safeApiCall { api.getLatestTelemetry(id) }


    // ── Telemetry ─────────────────────────────────────────────────────────────

    suspend fun postTelemetry(id: String, readings: List<VehicleTelemetry>): Result<Unit> =
        safeApiCallUnit { api.postTelemetry(id, readings) }

    /**
     * Uses the same nullable from/to pair as getTelemetry. With both omitted, the stats cover
     * whatever range the service picks when no bounds are given.
     */
    suspend fun getTelemetryStats(
        id: String, from: String? = null, to: String? = null
    ): Result<VehicleTelemetryStats> =
        safeApiCall { api.getTelemetryStats(id, from, to) }

    // ── Trips ─────────────────────────────────────────────────────────────────

    suspend fun listTrips(
        id: String, from: String? = null, to: String? = null, limit: Int? = null
    ): Result<List<VehicleTrip>> =
        safeApiCall { api.listTrips(id, from, to, limit) }

    /**
     * Trips are addressed under their vehicle, so both ids go to the service. This method does not
     * check that tripId belongs to id.
     */
    suspend fun getTrip(id: String, tripId: String): Result<VehicleTrip> =
        safeApiCall { api.getTrip(id, tripId) }

    /**
     * The success value is the VehicleTrip returned by the service, so any fields the service
     * fills in appear there and not in the request.
     */
    suspend fun createTrip(id: String, request: CreateTripRequest): Result<VehicleTrip> =
        safeApiCall { api.createTrip(id, request) }


    /**
     * Takes its own UpdateTripRequest type. By contrast, the camera, maintenance, key, geofence,
     * alert-rule, expense, insurance and climate updates reuse their Create request type.
     */
    suspend fun updateTrip(id: String, tripId: String, request: UpdateTripRequest): Result<VehicleTrip> =
        safeApiCall { api.updateTrip(id, tripId, request) }

    /**
     * Goes through safeApiCallUnit, as every Result<Unit> method in this class does, so success
     * carries no value.
     */
    suspend fun deleteTrip(id: String, tripId: String): Result<Unit> =
        safeApiCallUnit { api.deleteTrip(id, tripId) }

    // ── DTC ──────────────────────────────────────────────────────────────────

    suspend fun listDtc(id: String, status: String? = null): Result<List<VehicleDtc>> =
        safeApiCall { api.listDtc(id, status) }

    // ── GPS ──────────────────────────────────────────────────────────────────

    suspend fun getLocations(
        id: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = null
    ): Result<List<VehicleLocation>> =
        safeApiCall { api.getLocations(id, from, to, limit) }

    /**
     * Returns one VehicleLocation, not a list. Ask getLocations when a track over a time range is
     * needed.
     */
    suspend fun getLatestLocation(id: String): Result<VehicleLocation> =
        safeApiCall { api.getLatestLocation(id) }

    /**
     * The list is sent exactly as given. An empty list still makes one api call, because nothing
     * here skips it.
     */
    suspend fun postLocations(id: String, locations: List<VehicleLocation>): Result<Unit> =
        safeApiCallUnit { api.postLocations(id, locations) }

    // Each call to the vehicle API service is wrapped in a safe call that returns a Result.

    // DTC

    suspend fun createDtc(id: String, request: CreateDtcRequest): Result<VehicleDtc> =
        safeApiCall { api.createDtc(id, request) }

    /**
     * Clearing yields the updated VehicleDtc rather than Unit, which is why it uses safeApiCall
     * and not safeApiCallUnit like the delete methods.
     */
    suspend fun clearDtc(id: String, dtcId: String): Result<VehicleDtc> =
        safeApiCall { api.clearDtc(id, dtcId) }

    // 診断
    suspend fun getDiagnostics(id: String): Result<VehicleDiagnostics> =
        safeApiCall { api.getDiagnostics(id) }

    // ドラレコ
    suspend fun listDashcamCameras(id: String): Result<List<VehicleDashcamCamera>> =
        safeApiCall { api.listDashcamCameras(id) }

    /**
     * The success value is the camera as returned by the service after creation.
     */
    suspend fun createDashcamCamera(
        id: String,
        request: CreateDashcamCameraRequest
    ): Result<VehicleDashcamCamera> =
        safeApiCall { api.createDashcamCamera(id, request) }


    /**
     * Reuses CreateDashcamCameraRequest for updates, with camId choosing which camera changes. The
     * request type therefore carries the same fields for create and update.
     */
    suspend fun updateDashcamCamera(id: String, camId: String, request: CreateDashcamCameraRequest): Result<VehicleDashcamCamera> =
        safeApiCall { api.updateDashcamCamera(id, camId, request) }

    // --- Dashcam Events ---
    suspend fun listDashcamEvents(id: String, type: String? = null, from: String? = null, to: String? = null): Result<List<VehicleDashcamEvent>> =
        safeApiCall { api.listDashcamEvents(id, type, from, to) }

    /**
     * The success value is the stored VehicleDashcamEvent returned by the service.
     */
    suspend fun createDashcamEvent(id: String, request: CreateDashcamEventRequest): Result<VehicleDashcamEvent> =
        safeApiCall { api.createDashcamEvent(id, request) }

    /**
     * Acknowledging returns the updated event instead of Unit, so callers can refresh their copy
     * from the result.
     */
    suspend fun ackDashcamEvent(id: String, evId: String): Result<VehicleDashcamEvent> =
        safeApiCall { api.ackDashcamEvent(id, evId) }

    // --- ADAS Events ---
    suspend fun listAdasEvents(id: String, type: String? = null, from: String? = null, to: String? = null): Result<List<VehicleAdasEvent>> =
        safeApiCall { api.listAdasEvents(id, type, from, to) }

    // Vehicle maintenance and ADAS event calls, each wrapped in a safe API call
    // that returns a Result.

    // ── Maintenance ───────────────────────────────────────────────────────────

    suspend fun listMaintenance(
        id: String,
        type: String? = null
    ): Result<List<VehicleMaintenance>> = safeApiCall {
        // type defaults to null and is forwarded unchanged. With no type given, the service is
        // asked without that filter.
        api.listMaintenance(id, type)
    }

    suspend fun createMaintenance(
        id: String,
        request: CreateMaintenanceRequest
    ): Result<VehicleMaintenance> = safeApiCall {
        // The result is the service's stored maintenance record, not the request object.
        api.createMaintenance(id, request)
    }

    suspend fun updateMaintenance(
        id: String,
        mId: String,
        request: CreateMaintenanceRequest
    ): Result<VehicleMaintenance> = safeApiCall {
        // mId picks the record, and the full CreateMaintenanceRequest is sent as its new content.
        api.updateMaintenance(id, mId, request)
    }

    /**
     * No body on success. A failed delete shows up only as a failed Result.
     */
    suspend fun deleteMaintenance(id: String, mId: String): Result<Unit> =
        safeApiCallUnit { api.deleteMaintenance(id, mId) }

    // ── ADAS events ───────────────────────────────────────────────────────────

    suspend fun createAdasEvent(
        id: String,
        event: VehicleAdasEvent
    ): Result<VehicleAdasEvent> = safeApiCall {
        // The body is a whole VehicleAdasEvent model, not a Create request type. Whatever fields
        // the caller sets on it go to the service unchanged.
        api.createAdasEvent(id, event)
    }


    // ── Техобслуживание ─────────────────────────────────────────────────

    suspend fun listMaintenanceSchedules(id: String): Result<List<VehicleMaintenanceSchedule>> =
        safeApiCall { api.listMaintenanceSchedules(id) }

    /**
     * Sends the whole schedule object and lets the service decide between insert and update. No
     * field of the schedule is checked here.
     */
    suspend fun upsertMaintenanceSchedule(
        id: String,
        schedule: VehicleMaintenanceSchedule,
    ): Result<VehicleMaintenanceSchedule> =
        safeApiCall { api.upsertMaintenanceSchedule(id, schedule) }

    /**
     * sId selects the schedule under vehicle id. Success carries no value.
     */
    suspend fun deleteMaintenanceSchedule(id: String, sId: String): Result<Unit> =
        safeApiCallUnit { api.deleteMaintenanceSchedule(id, sId) }

    // ── Заправки ────────────────────────────────────────────────────────

    suspend fun listFuelLogs(id: String, from: String? = null, to: String? = null): Result<List<VehicleFuelLog>> =
        safeApiCall { api.listFuelLogs(id, from, to) }

    /**
     * Returns the stored fuel log from the service, not an echo of the request.
     */
    suspend fun createFuelLog(id: String, request: CreateFuelLogRequest): Result<VehicleFuelLog> =
        safeApiCall { api.createFuelLog(id, request) }

    /*
     * Repository for vehicle data. Covers suspending calls that delete fuel logs,
     * read TPMS history and latest readings, send remote commands and list those commands.
     */

    /** Delete one fuel log entry of a vehicle. */
    suspend fun deleteFuelLog(id: String, fId: String): Result<Unit> =
        safeApiCallUnit { api.deleteFuelLog(id, fId) }


    // ── TPMS ──────────────────────────────────────────────────────────────

    /** Fetch historical TPMS (tyre pressure) readings for a vehicle. */
    suspend fun getTpmsHistory(id: String, from: String? = null, to: String? = null): Result<List<VehicleTpmsReading>> =
        safeApiCall { api.getTpmsHistory(id, from, to) }

    /** Fetch the most recent TPMS reading for a vehicle. */
    suspend fun getLatestTpms(id: String): Result<VehicleTpmsReading> =
        safeApiCall { api.getLatestTpms(id) }


    // ── Remote Commands ───────────────────────────────────────────────────

    /** Send a remote command to the vehicle. */
    suspend fun sendCommand(id: String, request: SendCommandRequest): Result<VehicleRemoteCommand> =
        safeApiCall { api.sendCommand(id, request) }

    /** Retrieve the commands sent to a vehicle, optionally limited in number. */
    suspend fun listCommands(id: String, limit: Int? = null): Result<List<VehicleRemoteCommand>> =
        safeApiCall { api.listCommands(id, limit) }


    /**
     * The body is a full VehicleRemoteCommand, not a status-only request. cmdId is passed on its
     * own and is not compared with any id inside cmd.
     */
    suspend fun updateCommandStatus(
        id: String, cmdId: String, cmd: VehicleRemoteCommand
    ): Result<VehicleRemoteCommand> =
        safeApiCall { api.updateCommandStatus(id, cmdId, cmd) }

    // Access keys
    suspend fun listKeys(id: String): Result<List<VehicleAccessKey>> =
        safeApiCall { api.listKeys(id) }

    /**
     * Returns the created VehicleAccessKey as the service reports it.
     */
    suspend fun createKey(id: String, request: CreateAccessKeyRequest): Result<VehicleAccessKey> =
        safeApiCall { api.createKey(id, request) }

    /**
     * Updates reuse CreateAccessKeyRequest, with kId naming the key to change.
     */
    suspend fun updateKey(id: String, kId: String, request: CreateAccessKeyRequest): Result<VehicleAccessKey> =
        safeApiCall { api.updateKey(id, kId, request) }

    /**
     * Revocation uses safeApiCallUnit, so success carries no updated key. Callers must reload the
     * list to see the change.
     */
    suspend fun revokeKey(id: String, kId: String): Result<Unit> =
        safeApiCallUnit { api.revokeKey(id, kId) }

    // Geofences
    suspend fun listGeofences(id: String): Result<List<VehicleGeofence>> =
        safeApiCall { api.listGeofences(id) }


    // ── Geofences ────────────────────────────────────────────────────────────

    suspend fun createGeofence(
        id: String,
        request: CreateGeofenceRequest,
    ): Result<VehicleGeofence> = safeApiCall { api.createGeofence(id, request) }

    /**
     * Sends the same CreateGeofenceRequest shape used for creation, with gId selecting the
     * geofence.
     */
    suspend fun updateGeofence(
        id: String,
        gId: String,
        request: CreateGeofenceRequest,
    ): Result<VehicleGeofence> = safeApiCall { api.updateGeofence(id, gId, request) }

    /**
     * Success carries no value.
     */
    suspend fun deleteGeofence(
        id: String,
        gId: String,
    ): Result<Unit> = safeApiCallUnit { api.deleteGeofence(id, gId) }

    // ── Geofence Events ──────────────────────────────────────────────────────

    suspend fun listGeofenceEvents(
        id: String,
        from: String? = null,
        to: String? = null,
    ): Result<List<VehicleGeofenceEvent>> =
        safeApiCall { api.listGeofenceEvents(id, from, to) }

    /**
     * Acknowledging yields the updated VehicleGeofenceEvent instead of Unit.
     */
    suspend fun ackGeofenceEvent(
        id: String,
        eId: String,
    ): Result<VehicleGeofenceEvent> =
        safeApiCall { api.ackGeofenceEvent(id, eId) }


    // --- Geofence anlık kontrol ---

    suspend fun checkGeofence(id: String, gId: String, lat: Double, lon: Double): Result<Map<String, Any>> = safeApiCall {
        // The result is an untyped Map<String, Any>, so callers must cast each value they read.
        // lat and lon are forwarded without any range check.
        api.checkGeofence(id, gId, lat, lon)
    }

    // --- Alarm kuralları ---

    suspend fun listAlertRules(id: String): Result<List<VehicleAlertRule>> = safeApiCall {
        // Lists only the rules of the given vehicle, unfiltered by this layer.
        api.listAlertRules(id)
    }

    suspend fun createAlertRule(id: String, request: CreateAlertRuleRequest): Result<VehicleAlertRule> = safeApiCall {
        // Returns the created rule as stored by the service.
        api.createAlertRule(id, request)
    }

    suspend fun updateAlertRule(id: String, rId: String, request: CreateAlertRuleRequest): Result<VehicleAlertRule> = safeApiCall {
        // Reuses CreateAlertRuleRequest for updates, with rId choosing the rule.
        api.updateAlertRule(id, rId, request)
    }

    suspend fun deleteAlertRule(id: String, rId: String): Result<Unit> = safeApiCallUnit {
        // No body on success, matching the other delete methods.
        api.deleteAlertRule(id, rId)
    }


    /**
     * Unlike the other ranged queries here, from and to have no default. Every caller must pass
     * them explicitly, even when passing null.
     */
    suspend fun listAlertHistory(
        id: String,
        from: String?,
        to: String?,
    ): Result<List<VehicleAlertHistory>> = safeApiCall {
        // Both bounds are forwarded as given, including null.
        api.listAlertHistory(id, from, to)
    }

    suspend fun ackAlert(
        id: String,
        aId: String,
    ): Result<VehicleAlertHistory> = safeApiCall {
        // Acknowledging returns the updated VehicleAlertHistory entry.
        api.ackAlert(id, aId)
    }

    suspend fun listExpenses(
        id: String,
        category: String? = null,
        from: String? = null,
        to: String? = null,
    ): Result<List<VehicleExpense>> = safeApiCall {
        // category, from and to all default to null and go to the service unchanged. For example,
        // listExpenses(id, category = "x") sends null for both dates.
        api.listExpenses(id, category, from, to)
    }

    suspend fun createExpense(
        id: String,
        request: CreateExpenseRequest,
    ): Result<VehicleExpense> = safeApiCall {
        // Returns the stored expense from the service.
        api.createExpense(id, request)
    }

    suspend fun updateExpense(
        id: String,
        eId: String,
        request: CreateExpenseRequest,
    ): Result<VehicleExpense> = safeApiCall {
        // eId picks the expense, and the full CreateExpenseRequest is sent as its new content.
        api.updateExpense(id, eId, request)
    }

    /*
     * Suspending calls that delete and read vehicle expenses and that list, create
     * and update vehicle insurance records, each wrapped in the shared safe API
     * call helpers.
     */

    // ═══════════════════════════════════════════════════════════════
    // EXPENSE SUMMARY
    // ═══════════════════════════════════════════════════════════════

    suspend fun getExpenseSummary(id: String, from: String? = null, to: String? = null): Result<VehicleExpenseSummary> =
        safeApiCall { api.getExpenseSummary(id, from, to) }

    /**
     * Success carries no value. A summary fetched earlier through getExpenseSummary is not
     * refreshed by this call.
     */
    suspend fun deleteExpense(id: String, eId: String): Result<Unit> =
        safeApiCallUnit { api.deleteExpense(id, eId) }

    // ═══════════════════════════════════════════════════════════════
    // INSURANCE
    // ═══════════════════════════════════════════════════════════════

    suspend fun listInsurance(id: String): Result<List<VehicleInsurance>> =
        safeApiCall { api.listInsurance(id) }

    /**
     * Returns the created insurance record as the service reports it.
     */
    suspend fun createInsurance(id: String, request: CreateInsuranceRequest): Result<VehicleInsurance> =
        safeApiCall { api.createInsurance(id, request) }

    /**
     * Reuses CreateInsuranceRequest for updates, with iId selecting the record.
     */
    suspend fun updateInsurance(id: String, iId: String, request: CreateInsuranceRequest): Result<VehicleInsurance> =
        safeApiCall { api.updateInsurance(id, iId, request) }

    // Suspend calls to the vehicle API, each wrapped in a safe call: list and create vehicle
    // inspections, read and record battery health, and list climate schedules.

    suspend fun listInspections(id: String) =
        safeApiCall { api.listInspections(id) }

    /**
     * Like listInspections, this method declares no return type. Its type is inferred from
     * safeApiCall and the service method, so changing the service signature changes this one too.
     */
    suspend fun createInspection(id: String, request: CreateInspectionRequest) =
        safeApiCall { api.createInspection(id, request) }

    /**
     * The return type is inferred, so it follows whatever getBatteryHealth declares on the
     * service.
     */
    suspend fun getBatteryHealth(id: String) =
        safeApiCall { api.getBatteryHealth(id) }

    /**
     * Sends a whole VehicleBatteryHealth model as the body rather than a Create request type.
     */
    suspend fun createBatteryReading(id: String, reading: VehicleBatteryHealth) =
        safeApiCall { api.createBatteryReading(id, reading) }

    /**
     * The return type is inferred from the service call, as with the inspection and battery
     * methods above.
     */
    suspend fun listClimateSchedules(id: String) =
        safeApiCall { api.listClimateSchedules(id) }


    /**
     * Creates a new climate schedule for a vehicle.
     */
    suspend fun createClimateSchedule(id: String, request: CreateClimateScheduleRequest): Result<VehicleClimateSchedule> =
        safeApiCall { api.createClimateSchedule(id, request) }

    /**
     * Updates an existing climate schedule.
     */
    suspend fun updateClimateSchedule(id: String, cId: String, request: CreateClimateScheduleRequest): Result<VehicleClimateSchedule> =
        safeApiCall { api.updateClimateSchedule(id, cId, request) }

    /**
     * Deletes a climate schedule.
     */
    suspend fun deleteClimateSchedule(id: String, cId: String): Result<Unit> =
        safeApiCallUnit { api.deleteClimateSchedule(id, cId) }

    /**
     * Lists all driver profiles for a vehicle.
     */
    suspend fun listDriverProfiles(id: String): Result<List<VehicleDriverProfile>> =
        safeApiCall { api.listDriverProfiles(id) }

    /**
     * Upserts a driver profile for a vehicle.
     */
    suspend fun upsertDriverProfile(id: String, profile: VehicleDriverProfile): Result<VehicleDriverProfile> =
        safeApiCall { api.upsertDriverProfile(id, profile) }


    /**
     * Returns the sharing entries the service lists for this vehicle.
     */
    suspend fun listSharing(id: String):Result<List<VehicleSharing>> =
        safeApiCall { api.listSharing(id) }

    /**
     * The success value is the VehicleSharing created by the service.
     */
    suspend fun createSharing(
        id: String,
        request: VehicleCreateSharingRequest,
    ):Result<VehicleSharing> =
        safeApiCall { api.createSharing(id, request) }

    /**
     * Reuses VehicleCreateSharingRequest for updates, with sId selecting the entry.
     */
    suspend fun updateSharing(
        id: String,
        sId: String,
        request: VehicleCreateSharingRequest,
    ):Result<VehicleSharing> =
        safeApiCall { api.updateSharing(id, sId, request) }

    /**
     * Lists the recalls of a vehicle.
     */
    suspend fun listRecalls(id: String):Result<List<VehicleRecall>> =
        safeApiCall { api.listRecalls(id) }

    /**
     * Creates a recall entry for a vehicle.
     */
    suspend fun createRecall(
        id: String,
        request: CreateRecallRequest,
    ):Result<VehicleRecall> =
        safeApiCall { api.createRecall(id, request) }

    /**
     * Lists the software updates of a vehicle.
     */
    suspend fun listSoftwareUpdates(id: String):Result<List<VehicleSoftwareUpdate>> =
        safeApiCall { api.listSoftwareUpdates(id) }

    /*
     * Holds the vehicle software-update, charge-location and activity calls.
     * Each call wraps the API service in a safe call that returns a Result.
     */

    suspend fun createSoftwareUpdate(id: String, update: VehicleSoftwareUpdate): Result<VehicleSoftwareUpdate> =
        safeApiCall { api.createSoftwareUpdate(id, update) }

    /**
     * Takes no vehicle id, so the list is not tied to any one vehicle.
     */
    suspend fun listChargeLocations(): Result<List<VehicleChargeLocation>> =
        safeApiCall { api.listChargeLocations() }

    /**
     * Creation also takes no vehicle id. The new location is not scoped under a vehicle path.
     */
    suspend fun createChargeLocation(request: CreateChargeLocationRequest): Result<VehicleChargeLocation> =
        safeApiCall { api.createChargeLocation(request) }

    /**
     * Deletes by cId alone, with no vehicle id. Success carries no value.
     */
    suspend fun deleteChargeLocation(cId: String): Result<Unit> =
        safeApiCallUnit { api.deleteChargeLocation(cId) }

    /**
     * All three filters default to null and are forwarded as given. No default window or cap is
     * added here.
     */
    suspend fun getActivity(id: String, from: String? = null, to: String? = null, limit: Int? = null): Result<List<VehicleActivity>> =
        safeApiCall { api.getActivity(id, from, to, limit) }
}
