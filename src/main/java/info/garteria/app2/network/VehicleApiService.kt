/*
 * Declares the Retrofit contract for the vehicle backend. Each suspend method stands for one HTTP
 * request whose relative path starts with api/vehicle and is resolved against the base URL of the
 * Retrofit instance that builds the implementation. Most methods put the vehicle id in the segment
 * after api/vehicle, then add a child id, optional query filters or a serialized body. Most
 * resource groups repeat one shape: GET the collection, POST to it to create, and PUT or DELETE on
 * collection/{childId}, plus a few bodiless PUT .../ack or .../clear actions. The interface holds
 * no state and needs no call order.
 */
package info.garteria.app2.network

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

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit implements this interface as a runtime proxy. Because every method returns Response, a
 * non-2xx status comes back as a Response with a null body() and a filled errorBody() instead of
 * an exception, so callers must check isSuccessful; transport or conversion failures are thrown
 * from the suspend call. Path values are URL-encoded, so an id of a/b becomes a%2Fb and stays one
 * segment.
 */
interface VehicleApiService {

    // ── Health ──────────────────────────────────────────────────────────

    @GET("api/vehicle/health")
    suspend fun getHealth(): Response<ApiResponse<Map<String, Any>>>

    // ── Fleet ───────────────────────────────────────────────────────────

    @GET("api/vehicle/list")
    suspend fun listVehicles(): Response<ApiResponse<List<MemberVehicle>>>

    /**
     * The id is passed through unchecked: an id of list, health or charge-locations produces
     * exactly the same GET URL as listVehicles, getHealth or listChargeLocations, because those
     * literals sit where {id} goes.
     */
    @GET("api/vehicle/{id}")
    suspend fun getVehicle(@Path("id") id: String): Response<ApiResponse<MemberVehicle>>

    /**
     * The reply is decoded as a whole MemberVehicle rather than only the settings, matching the
     * type getVehicle returns.
     */
    @PUT("api/vehicle/{id}/settings")
    suspend fun updateSettings(
        @Path("id") id: String,
        @Body request: UpdateVehicleSettingsRequest
    ): Response<ApiResponse<MemberVehicle>>

    /**
     * Retrofit omits any query parameter whose value is null, so the defaults send no filter at
     * all. For example, getActivity("v1", limit = 20) requests api/vehicle/v1/activity?limit=20.
     * The from and to values go out as the exact strings given; nothing here formats or validates
     * them.
     */
    @GET("api/vehicle/{id}/activity")
    suspend fun getActivity(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<ApiResponse<List<VehicleActivity>>>

    // ── Keys ────────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/keys")
    suspend fun listKeys(@Path("id") id: String): Response<ApiResponse<List<VehicleAccessKey>>>

    /**
     * The request body is posted to the keys collection, and the reply is decoded as the single
     * key that was created.
     */
    @POST("api/vehicle/{id}/keys")
    suspend fun createKey(
        @Path("id") id: String,
        @Body request: CreateAccessKeyRequest
    ): Response<ApiResponse<VehicleAccessKey>>

    /**
     * The update sends the same CreateAccessKeyRequest type as createKey, so a field added to that
     * class changes both payloads. The kId value fills the segment after keys.
     */
    @PUT("api/vehicle/{id}/keys/{kId}")
    suspend fun updateKey(
        @Path("id") id: String,
        @Path("kId") kId: String,
        @Body request: CreateAccessKeyRequest
    ): Response<ApiResponse<VehicleAccessKey>>

    /**
     * Sends a DELETE with no body. The reply is typed ApiResponse<Unit>, so callers only learn the
     * outcome from the status and envelope.
     */
    @DELETE("api/vehicle/{id}/keys/{kId}")
    suspend fun revokeKey(
        @Path("id") id: String,
        @Path("kId") kId: String
    ): Response<ApiResponse<Unit>>

    // ── Sharing ─────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/sharing")
    suspend fun listSharing(@Path("id") id: String): Response<ApiResponse<List<VehicleSharing>>>

    /**
     * createSharing and updateSharing both send VehicleCreateSharingRequest. Any change to that
     * class therefore reaches both calls.
     */
    @POST("api/vehicle/{id}/sharing")
    suspend fun createSharing(
        @Path("id") id: String,
        @Body request: VehicleCreateSharingRequest
    ): Response<ApiResponse<VehicleSharing>>

    /**
     * The sId value selects the sharing entry, and the full request type is sent again, not a
     * partial patch type.
     */
    @PUT("api/vehicle/{id}/sharing/{sId}")
    suspend fun updateSharing(
        @Path("id") id: String,
        @Path("sId") sId: String,
        @Body request: VehicleCreateSharingRequest
    ): Response<ApiResponse<VehicleSharing>>

    // ── Ingest ──────────────────────────────────────────────────────────

    @POST("api/vehicle/{id}/locations")
    suspend fun postLocations(
        @Path("id") id: String,
        @Body locations: List<VehicleLocation>
    ): Response<ApiResponse<Unit>>

    /**
     * The whole list is serialized as one request body, so a batch of readings costs one call. An
     * empty list still issues a request.
     */
    @POST("api/vehicle/{id}/telemetry")
    suspend fun postTelemetry(
        @Path("id") id: String,
        @Body readings: List<VehicleTelemetry>
    ): Response<ApiResponse<Unit>>

    // ── Query ───────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/locations")
    suspend fun getLocations(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<ApiResponse<List<VehicleLocation>>>

    /**
     * Returns a single VehicleLocation, whereas getLocations returns a filtered list. The literal
     * latest occupies the segment after locations.
     */
    @GET("api/vehicle/{id}/locations/latest")
    suspend fun getLatestLocation(@Path("id") id: String): Response<ApiResponse<VehicleLocation>>

    /**
     * Takes the same three optional filters as getLocations. For example, getTelemetry("v1", from
     * = "a", to = "b") yields telemetry?from=a&to=b, and limit is left out.
     */
    @GET("api/vehicle/{id}/telemetry")
    suspend fun getTelemetry(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<ApiResponse<List<VehicleTelemetry>>>

    /**
     * Decoded as one VehicleTelemetry rather than a list.
     */
    @GET("api/vehicle/{id}/telemetry/latest")
    suspend fun getLatestTelemetry(@Path("id") id: String): Response<ApiResponse<VehicleTelemetry>>

    /**
     * Takes only from and to, with no limit. When both are null, the stats request carries no
     * query string.
     */
    @GET("api/vehicle/{id}/telemetry/stats")
    suspend fun getTelemetryStats(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<VehicleTelemetryStats>>

    // ── Commands ────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/commands")
    suspend fun listCommands(
        @Path("id") id: String,
        @Query("limit") limit: Int? = null
    ): Response<ApiResponse<List<VehicleRemoteCommand>>>

    /**
     * POSTs to the same commands path that listCommands reads with GET. The reply is decoded as
     * the single VehicleRemoteCommand.
     */
    @POST("api/vehicle/{id}/commands")
    suspend fun sendCommand(
        @Path("id") id: String,
        @Body request: SendCommandRequest
    ): Response<ApiResponse<VehicleRemoteCommand>>

    /**
     * The body is the full VehicleRemoteCommand model, not a dedicated request type, so every
     * field that model serializes is sent. The cmdId in the path travels separately from any id
     * inside that body.
     */
    @PUT("api/vehicle/{id}/commands/{cmdId}")
    suspend fun updateCommandStatus(
        @Path("id") id: String,
        @Path("cmdId") cmdId: String,
        @Body request: VehicleRemoteCommand
    ): Response<ApiResponse<VehicleRemoteCommand>>

    // ── Diagnostics ────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/diagnostics")
    suspend fun getDiagnostics(@Path("id") id: String): Response<ApiResponse<VehicleDiagnostics>>

    /**
     * Both the posted body and the decoded reply are VehicleBatteryHealth. This POST shares its
     * path with the GET in getBatteryHealth.
     */
    @POST("api/vehicle/{id}/battery-health")
    suspend fun createBatteryReading(
        @Path("id") id: String,
        @Body request: VehicleBatteryHealth
    ): Response<ApiResponse<VehicleBatteryHealth>>

    /**
     * GET on the same path as createBatteryReading, returning the readings as a list.
     */
    @GET("api/vehicle/{id}/battery-health")
    suspend fun getBatteryHealth(@Path("id") id: String): Response<ApiResponse<List<VehicleBatteryHealth>>>

    /**
     * Returns one reading; getTpmsHistory returns a list filtered by range.
     */
    @GET("api/vehicle/{id}/tpms/latest")
    suspend fun getLatestTpms(@Path("id") id: String): Response<ApiResponse<VehicleTpmsReading>>

    /**
     * Both bounds are optional. With neither set, the request has no query string.
     */
    @GET("api/vehicle/{id}/tpms")
    suspend fun getTpmsHistory(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<List<VehicleTpmsReading>>>

    /**
     * The optional status string is sent verbatim; when it is null, no status parameter is added.
     */
    @GET("api/vehicle/{id}/dtc")
    suspend fun listDtc(
        @Path("id") id: String,
        @Query("status") status: String? = null
    ): Response<ApiResponse<List<VehicleDtc>>>

    /**
     * Posts a CreateDtcRequest and decodes the created VehicleDtc.
     */
    @POST("api/vehicle/{id}/dtc")
    suspend fun createDtc(
        @Path("id") id: String,
        @Body request: CreateDtcRequest
    ): Response<ApiResponse<VehicleDtc>>

    @PUT("api/vehicle/{id}/dtc/{dtcId}/clear")
    suspend fun clearDtc(
        @Path("id") id: String,
        @Path("dtcId") dtcId: String
    ): Response<ApiResponse<VehicleDtc>>

    /**
     * Lists entries at the same path that createSoftwareUpdate posts to.
     */
    @GET("api/vehicle/{id}/software")
    suspend fun listSoftwareUpdates(@Path("id") id: String): Response<ApiResponse<List<VehicleSoftwareUpdate>>>

    /**
     * The body is the VehicleSoftwareUpdate model itself, which is also the reply type.
     */
    @POST("api/vehicle/{id}/software")
    suspend fun createSoftwareUpdate(
        @Path("id") id: String,
        @Body request: VehicleSoftwareUpdate
    ): Response<ApiResponse<VehicleSoftwareUpdate>>

    // ── Maintenance ─────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/maintenance")
    suspend fun listMaintenance(
        @Path("id") id: String,
        @Query("type") type: String? = null
    ): Response<ApiResponse<List<VehicleMaintenance>>>

    /**
     * Posts to the maintenance collection. The optional type filter belongs only to
     * listMaintenance.
     */
    @POST("api/vehicle/{id}/maintenance")
    suspend fun createMaintenance(
        @Path("id") id: String,
        @Body request: CreateMaintenanceRequest
    ): Response<ApiResponse<VehicleMaintenance>>

    /**
     * Sends the same CreateMaintenanceRequest type as createMaintenance, addressed by mId.
     */
    @PUT("api/vehicle/{id}/maintenance/{mId}")
    suspend fun updateMaintenance(
        @Path("id") id: String,
        @Path("mId") mId: String,
        @Body request: CreateMaintenanceRequest
    ): Response<ApiResponse<VehicleMaintenance>>

    /**
     * When mId is the literal schedules, the DELETE URL matches the schedules collection path.
     */
    @DELETE("api/vehicle/{id}/maintenance/{mId}")
    suspend fun deleteMaintenance(
        @Path("id") id: String,
        @Path("mId") mId: String
    ): Response<ApiResponse<Unit>>

    /**
     * The literal schedules sits where listMaintenance-style child ids would go under maintenance.
     */
    @GET("api/vehicle/{id}/maintenance/schedules")
    suspend fun listMaintenanceSchedules(@Path("id") id: String): Response<ApiResponse<List<VehicleMaintenanceSchedule>>>

    /**
     * POSTs the VehicleMaintenanceSchedule model as the body rather than a create-request type.
     */
    @POST("api/vehicle/{id}/maintenance/schedules")
    suspend fun upsertMaintenanceSchedule(
        @Path("id") id: String,
        @Body request: VehicleMaintenanceSchedule
    ): Response<ApiResponse<VehicleMaintenanceSchedule>>

    /**
     * The sId value fills the segment after maintenance/schedules.
     */
    @DELETE("api/vehicle/{id}/maintenance/schedules/{sId}")
    suspend fun deleteMaintenanceSchedule(
        @Path("id") id: String,
        @Path("sId") sId: String
    ): Response<ApiResponse<Unit>>

    // ── Fuel ────────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/fuel")
    suspend fun listFuelLogs(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<List<VehicleFuelLog>>>

    /**
     * Posts a CreateFuelLogRequest and decodes the created log.
     */
    @POST("api/vehicle/{id}/fuel")
    suspend fun createFuelLog(
        @Path("id") id: String,
        @Body request: CreateFuelLogRequest
    ): Response<ApiResponse<VehicleFuelLog>>

    /**
     * DELETE on the log addressed by fId, with a Unit payload type.
     */
    @DELETE("api/vehicle/{id}/fuel/{fId}")
    suspend fun deleteFuelLog(
        @Path("id") id: String,
        @Path("fId") fId: String
    ): Response<ApiResponse<Unit>>

    // ── Insurance ───────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/insurance")
    suspend fun listInsurance(@Path("id") id: String): Response<ApiResponse<List<VehicleInsurance>>>

    /**
     * Posts a CreateInsuranceRequest and decodes the created VehicleInsurance.
     */
    @POST("api/vehicle/{id}/insurance")
    suspend fun createInsurance(
        @Path("id") id: String,
        @Body request: CreateInsuranceRequest
    ): Response<ApiResponse<VehicleInsurance>>

    /**
     * Sends the same CreateInsuranceRequest type as createInsurance, addressed by iId.
     */
    @PUT("api/vehicle/{id}/insurance/{iId}")
    suspend fun updateInsurance(
        @Path("id") id: String,
        @Path("iId") iId: String,
        @Body request: CreateInsuranceRequest
    ): Response<ApiResponse<VehicleInsurance>>

    // ── Trips ───────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/trips")
    suspend fun listTrips(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<ApiResponse<List<VehicleTrip>>>

    /**
     * Fetches one trip by tripId and decodes a single VehicleTrip, not a list.
     */
    @GET("api/vehicle/{id}/trips/{tripId}")
    suspend fun getTrip(
        @Path("id") id: String,
        @Path("tripId") tripId: String
    ): Response<ApiResponse<VehicleTrip>>

    /**
     * Create and update use different body types here: CreateTripRequest for this call and
     * UpdateTripRequest for updateTrip.
     */
    @POST("api/vehicle/{id}/trips")
    suspend fun createTrip(
        @Path("id") id: String,
        @Body request: CreateTripRequest
    ): Response<ApiResponse<VehicleTrip>>

    /**
     * Sends UpdateTripRequest, unlike most update calls, which reuse their create type.
     */
    @PUT("api/vehicle/{id}/trips/{tripId}")
    suspend fun updateTrip(
        @Path("id") id: String,
        @Path("tripId") tripId: String,
        @Body request: UpdateTripRequest
    ): Response<ApiResponse<VehicleTrip>>

    /**
     * DELETE on trips/{tripId} with no body.
     */
    @DELETE("api/vehicle/{id}/trips/{tripId}")
    suspend fun deleteTrip(
        @Path("id") id: String,
        @Path("tripId") tripId: String
    ): Response<ApiResponse<Unit>>

    // ── Geofences ───────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/geofences")
    suspend fun listGeofences(@Path("id") id: String): Response<ApiResponse<List<VehicleGeofence>>>

    /**
     * Posts a CreateGeofenceRequest and decodes the created geofence.
     */
    @POST("api/vehicle/{id}/geofences")
    suspend fun createGeofence(
        @Path("id") id: String,
        @Body request: CreateGeofenceRequest
    ): Response<ApiResponse<VehicleGeofence>>

    /**
     * Sends the same CreateGeofenceRequest type as createGeofence, addressed by gId.
     */
    @PUT("api/vehicle/{id}/geofences/{gId}")
    suspend fun updateGeofence(
        @Path("id") id: String,
        @Path("gId") gId: String,
        @Body request: CreateGeofenceRequest
    ): Response<ApiResponse<VehicleGeofence>>

    /**
     * When gId is the literal events, the URL matches the geofence-events path, but the method
     * here is DELETE.
     */
    @DELETE("api/vehicle/{id}/geofences/{gId}")
    suspend fun deleteGeofence(
        @Path("id") id: String,
        @Path("gId") gId: String
    ): Response<ApiResponse<Unit>>

    /**
     * Lists events for all geofences of the vehicle, not per gId, with an optional from/to range.
     */
    @GET("api/vehicle/{id}/geofences/events")
    suspend fun listGeofenceEvents(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<List<VehicleGeofenceEvent>>>

    /**
     * A bodiless PUT, which Retrofit sends with an empty body. For example, ackGeofenceEvent("v1",
     * "e9") puts to api/vehicle/v1/geofences/events/e9/ack and decodes the event.
     */
    @PUT("api/vehicle/{id}/geofences/events/{eId}/ack")
    suspend fun ackGeofenceEvent(
        @Path("id") id: String,
        @Path("eId") eId: String
    ): Response<ApiResponse<VehicleGeofenceEvent>>

    /** Server-side check whether (lat, lon) falls inside geofence. */
    @GET("api/vehicle/{id}/geofences/{gId}/check")
    suspend fun checkGeofence(
        @Path("id") id: String,
        @Path("gId") gId: String,
        @Query("lat") lat: Double,
        @Query("lon") lon: Double
    ): Response<ApiResponse<Map<String, Any>>>

    // ── Alerts ──────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/alerts/rules")
    suspend fun listAlertRules(@Path("id") id: String): Response<ApiResponse<List<VehicleAlertRule>>>

    /**
     * Posts a CreateAlertRuleRequest and decodes the created rule.
     */
    @POST("api/vehicle/{id}/alerts/rules")
    suspend fun createAlertRule(
        @Path("id") id: String,
        @Body request: CreateAlertRuleRequest
    ): Response<ApiResponse<VehicleAlertRule>>

    /**
     * Sends the same CreateAlertRuleRequest type as createAlertRule, addressed by rId.
     */
    @PUT("api/vehicle/{id}/alerts/rules/{rId}")
    suspend fun updateAlertRule(
        @Path("id") id: String,
        @Path("rId") rId: String,
        @Body request: CreateAlertRuleRequest
    ): Response<ApiResponse<VehicleAlertRule>>

    /**
     * DELETE on alerts/rules/{rId} with a Unit payload type.
     */
    @DELETE("api/vehicle/{id}/alerts/rules/{rId}")
    suspend fun deleteAlertRule(
        @Path("id") id: String,
        @Path("rId") rId: String
    ): Response<ApiResponse<Unit>>

    /**
     * Reads alerts/history with an optional range. The ack call below targets alerts/{aId}, not a
     * path under history.
     */
    @GET("api/vehicle/{id}/alerts/history")
    suspend fun listAlertHistory(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<List<VehicleAlertHistory>>>

    /**
     * Sends an empty-bodied PUT to alerts/{aId}/ack and decodes a VehicleAlertHistory entry. An
     * aId of rules or history would land beside those literal segments.
     */
    @PUT("api/vehicle/{id}/alerts/{aId}/ack")
    suspend fun ackAlert(
        @Path("id") id: String,
        @Path("aId") aId: String
    ): Response<ApiResponse<VehicleAlertHistory>>

    // ── Driver Profiles ─────────────────────────────────────────────────

    @GET("api/vehicle/{id}/driver-profiles")
    suspend fun listDriverProfiles(@Path("id") id: String): Response<ApiResponse<List<VehicleDriverProfile>>>

    /**
     * POSTs the VehicleDriverProfile model itself to the collection. The reply has the same type.
     */
    @POST("api/vehicle/{id}/driver-profiles")
    suspend fun upsertDriverProfile(
        @Path("id") id: String,
        @Body request: VehicleDriverProfile
    ): Response<ApiResponse<VehicleDriverProfile>>

    // ── ADAS ────────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/adas")
    suspend fun listAdasEvents(
        @Path("id") id: String,
        @Query("type") type: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<List<VehicleAdasEvent>>>

    /**
     * The body is the VehicleAdasEvent model, so the event type and time travel inside it, not as
     * query parameters.
     */
    @POST("api/vehicle/{id}/adas")
    suspend fun createAdasEvent(
        @Path("id") id: String,
        @Body request: VehicleAdasEvent
    ): Response<ApiResponse<VehicleAdasEvent>>

    // ── Expenses ────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/expenses")
    suspend fun listExpenses(
        @Path("id") id: String,
        @Query("category") category: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<List<VehicleExpense>>>

    /**
     * Posts a CreateExpenseRequest. The optional category filter is only used by listExpenses.
     */
    @POST("api/vehicle/{id}/expenses")
    suspend fun createExpense(
        @Path("id") id: String,
        @Body request: CreateExpenseRequest
    ): Response<ApiResponse<VehicleExpense>>

    /**
     * Sends the same CreateExpenseRequest type as createExpense, addressed by eId.
     */
    @PUT("api/vehicle/{id}/expenses/{eId}")
    suspend fun updateExpense(
        @Path("id") id: String,
        @Path("eId") eId: String,
        @Body request: CreateExpenseRequest
    ): Response<ApiResponse<VehicleExpense>>

    /**
     * DELETE on expenses/{eId} with no body.
     */
    @DELETE("api/vehicle/{id}/expenses/{eId}")
    suspend fun deleteExpense(
        @Path("id") id: String,
        @Path("eId") eId: String
    ): Response<ApiResponse<Unit>>

    /**
     * The summary takes only a range, not the category filter that listExpenses accepts. An eId of
     * summary in the other expense calls would address this same path.
     */
    @GET("api/vehicle/{id}/expenses/summary")
    suspend fun getExpenseSummary(
        @Path("id") id: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<VehicleExpenseSummary>>

    // ── Inspections ─────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/inspections")
    suspend fun listInspections(@Path("id") id: String): Response<ApiResponse<List<VehicleInspection>>>

    /**
     * Posts a CreateInspectionRequest and decodes the created inspection.
     */
    @POST("api/vehicle/{id}/inspections")
    suspend fun createInspection(
        @Path("id") id: String,
        @Body request: CreateInspectionRequest
    ): Response<ApiResponse<VehicleInspection>>

    // ── Recalls ─────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/recalls")
    suspend fun listRecalls(@Path("id") id: String): Response<ApiResponse<List<VehicleRecall>>>

    /**
     * Posts a CreateRecallRequest and decodes the created recall.
     */
    @POST("api/vehicle/{id}/recalls")
    suspend fun createRecall(
        @Path("id") id: String,
        @Body request: CreateRecallRequest
    ): Response<ApiResponse<VehicleRecall>>

    // ── Dashcam ─────────────────────────────────────────────────────────

    @GET("api/vehicle/{id}/dashcam/cameras")
    suspend fun listDashcamCameras(@Path("id") id: String): Response<ApiResponse<List<VehicleDashcamCamera>>>

    /**
     * Posts a CreateDashcamCameraRequest to the cameras collection.
     */
    @POST("api/vehicle/{id}/dashcam/cameras")
    suspend fun createDashcamCamera(
        @Path("id") id: String,
        @Body request: CreateDashcamCameraRequest
    ): Response<ApiResponse<VehicleDashcamCamera>>

    /**
     * Sends the same CreateDashcamCameraRequest type as createDashcamCamera, addressed by camId.
     */
    @PUT("api/vehicle/{id}/dashcam/cameras/{camId}")
    suspend fun updateDashcamCamera(
        @Path("id") id: String,
        @Path("camId") camId: String,
        @Body request: CreateDashcamCameraRequest
    ): Response<ApiResponse<VehicleDashcamCamera>>

    /**
     * Filters are independent: for example, type = "x" alone requests dashcam/events?type=x, and
     * null from/to are omitted.
     */
    @GET("api/vehicle/{id}/dashcam/events")
    suspend fun listDashcamEvents(
        @Path("id") id: String,
        @Query("type") type: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<List<VehicleDashcamEvent>>>

    /**
     * Posts a CreateDashcamEventRequest and decodes the stored event.
     */
    @POST("api/vehicle/{id}/dashcam/events")
    suspend fun createDashcamEvent(
        @Path("id") id: String,
        @Body request: CreateDashcamEventRequest
    ): Response<ApiResponse<VehicleDashcamEvent>>

    /**
     * A bodiless PUT, so Retrofit sends an empty body, to dashcam/events/{evId}/ack. The reply is
     * the event.
     */
    @PUT("api/vehicle/{id}/dashcam/events/{evId}/ack")
    suspend fun ackDashcamEvent(
        @Path("id") id: String,
        @Path("evId") evId: String
    ): Response<ApiResponse<VehicleDashcamEvent>>

    // ── Climate Schedules ───────────────────────────────────────────────

    @GET("api/vehicle/{id}/climate/schedules")
    suspend fun listClimateSchedules(@Path("id") id: String): Response<ApiResponse<List<VehicleClimateSchedule>>>

    /**
     * Posts a CreateClimateScheduleRequest to the schedules collection.
     */
    @POST("api/vehicle/{id}/climate/schedules")
    suspend fun createClimateSchedule(
        @Path("id") id: String,
        @Body request: CreateClimateScheduleRequest
    ): Response<ApiResponse<VehicleClimateSchedule>>

    /**
     * Sends the same request type as createClimateSchedule, addressed by cId.
     */
    @PUT("api/vehicle/{id}/climate/schedules/{cId}")
    suspend fun updateClimateSchedule(
        @Path("id") id: String,
        @Path("cId") cId: String,
        @Body request: CreateClimateScheduleRequest
    ): Response<ApiResponse<VehicleClimateSchedule>>

    /**
     * DELETE on climate/schedules/{cId} with a Unit payload type.
     */
    @DELETE("api/vehicle/{id}/climate/schedules/{cId}")
    suspend fun deleteClimateSchedule(
        @Path("id") id: String,
        @Path("cId") cId: String
    ): Response<ApiResponse<Unit>>

    // ── Charge Locations ────────────────────────────────────────────────

    @GET("api/vehicle/charge-locations")
    suspend fun listChargeLocations(): Response<ApiResponse<List<VehicleChargeLocation>>>

    /**
     * Charge locations take no vehicle id. These calls address api/vehicle/charge-locations
     * directly, so they are shared across vehicles from the client's view.
     */
    @POST("api/vehicle/charge-locations")
    suspend fun createChargeLocation(
        @Body request: CreateChargeLocationRequest
    ): Response<ApiResponse<VehicleChargeLocation>>

    /**
     * The cId value here addresses a charge location, unrelated to the cId used by the climate
     * schedule calls.
     */
    @DELETE("api/vehicle/charge-locations/{cId}")
    suspend fun deleteChargeLocation(
        @Path("cId") cId: String
    ): Response<ApiResponse<Unit>>
}
