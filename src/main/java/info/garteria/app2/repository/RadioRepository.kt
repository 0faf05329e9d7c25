/*
 * Exposes the radio API to callers as suspend functions that each return a Result, one for each
 * remote radio operation. Every method forwards its arguments unchanged to exactly one ApiService
 * call, wrapped in safeApiCall, and does no other work. Nothing is cached or mapped, and the
 * injected apiService is the only state held, so calls may be made in any order. Lookups use typed
 * models, while most create, report and delete calls come back as untyped maps. Optional filters
 * default to null and list limits default to 50, or 100 for packets.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateAntennaRequest
import info.garteria.app2.data.model.CreatePeerSessionRequest
import info.garteria.app2.data.model.RadioAntenna
import info.garteria.app2.data.model.RadioConnectionEvent
import info.garteria.app2.data.model.RadioDevice
import info.garteria.app2.data.model.RadioDeviceStats
import info.garteria.app2.data.model.RadioPacketBatchItem
import info.garteria.app2.data.model.RadioPacketEntry
import info.garteria.app2.data.model.RadioPeerSession
import info.garteria.app2.data.model.RadioScanResult
import info.garteria.app2.data.model.RadioService
import info.garteria.app2.data.model.RadioSummary
import info.garteria.app2.data.model.RadioTransmission
import info.garteria.app2.data.model.ReportConnectionEventRequest
import info.garteria.app2.data.model.ReportRadioStatsRequest
import info.garteria.app2.data.model.ReportScanRequest
import info.garteria.app2.data.model.ReportTransmissionRequest
import info.garteria.app2.data.model.UpdateRadioDeviceRequest
import info.garteria.app2.data.model.UpsertRadioDeviceRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

// ── Radio Repository ───────────────────────────────────────────────────────
// Handles all Radio-domain API calls: devices, stats, services, scans, peers, transmissions, antennas, packets

@Singleton
class RadioRepository @Inject constructor(
    private val apiService: ApiService
) {
    /**
     * Takes no filters, so the summary comes from whatever the server aggregates across all radio
     * data.
     */
    suspend fun getSummary(): Result<RadioSummary> =
        safeApiCall { apiService.getRadioSummary() }

    // ── Devices ──
    suspend fun getDevices(rfType: String? = null): Result<List<RadioDevice>> =
        safeApiCall { apiService.getRadioDevices(rfType) }

    /**
     * The id is passed through with no blank or format check, so an empty string reaches
     * ApiService as it is.
     */
    suspend fun getDevice(deviceId: String): Result<RadioDevice> =
        safeApiCall { apiService.getRadioDevice(deviceId) }

    /**
     * Unlike updateDevice, this returns a typed RadioDevice, so callers can use the stored device
     * without fetching it again.
     */
    suspend fun upsertDevice(request: UpsertRadioDeviceRequest): Result<RadioDevice> =
        safeApiCall { apiService.upsertRadioDevice(request) }

    /**
     * The result is a Map<String, Any>, so callers must cast any value they read; for a typed
     * device afterwards they call getDevice.
     */
    suspend fun updateDevice(deviceId: String, request: UpdateRadioDeviceRequest): Result<Map<String, Any>> =
        safeApiCall { apiService.updateRadioDevice(deviceId, request) }

    /**
     * Only the id is sent, and the outcome comes back as an untyped map like the other mutating
     * calls.
     */
    suspend fun deleteDevice(deviceId: String): Result<Map<String, Any>> =
        safeApiCall { apiService.deleteRadioDevice(deviceId) }

    // ── Stats ──
    suspend fun getDeviceStats(deviceId: String, limit: Int = 50): Result<List<RadioDeviceStats>> =
        safeApiCall { apiService.getRadioDeviceStats(deviceId, limit) }

    /**
     * The device id travels apart from the request body, so the target device and the stats
     * payload are set independently.
     */
    suspend fun reportStats(deviceId: String, request: ReportRadioStatsRequest): Result<Map<String, Any>> =
        safeApiCall { apiService.reportRadioStats(deviceId, request) }

    // ── Services ──
    suspend fun getDeviceServices(deviceId: String): Result<List<RadioService>> =
        safeApiCall { apiService.getRadioDeviceServices(deviceId) }

    // ── Connection History ──
    suspend fun getConnectionHistory(deviceId: String, limit: Int = 50): Result<List<RadioConnectionEvent>> =
        safeApiCall { apiService.getRadioDeviceHistory(deviceId, limit) }

    /**
     * Scoped to one device in the same way as reportStats, with the event details held in the
     * request.
     */
    suspend fun reportConnectionEvent(deviceId: String, request: ReportConnectionEventRequest): Result<Map<String, Any>> =
        safeApiCall { apiService.reportRadioConnectionEvent(deviceId, request) }

    // ── Scans ──
    suspend fun getScans(rfType: String? = null, limit: Int = 50): Result<List<RadioScanResult>> =
        safeApiCall { apiService.getRadioScans(rfType, limit) }

    /**
     * Not scoped to a device id: everything the scan report needs must be inside the request.
     */
    suspend fun reportScan(request: ReportScanRequest): Result<Map<String, Any>> =
        safeApiCall { apiService.reportRadioScan(request) }

    // ── Peers ──
    suspend fun getPeers(rfType: String? = null, status: String? = null): Result<List<RadioPeerSession>> =
        safeApiCall { apiService.getRadioPeers(rfType, status) }

    /**
     * The untyped map result is passed back as is; no session id is pulled out of it here for a
     * later endPeerSession.
     */
    suspend fun createPeerSession(request: CreatePeerSessionRequest): Result<Map<String, Any>> =
        safeApiCall { apiService.createRadioPeerSession(request) }

    /**
     * Requires a session id taken from elsewhere, for example from a RadioPeerSession returned by
     * getPeers.
     */
    suspend fun endPeerSession(sessionId: String): Result<Map<String, Any>> =
        safeApiCall { apiService.endRadioPeerSession(sessionId) }

    // ── Transmissions ──
    suspend fun getTransmissions(rfType: String? = null, limit: Int = 50): Result<List<RadioTransmission>> =
        safeApiCall { apiService.getRadioTransmissions(rfType, limit) }

    /**
     * Like reportScan, this is not tied to a device id, and the request carries the whole
     * transmission.
     */
    suspend fun reportTransmission(request: ReportTransmissionRequest): Result<Map<String, Any>> =
        safeApiCall { apiService.reportRadioTransmission(request) }

    // ── Antennas ──
    suspend fun getAntennas(): Result<List<RadioAntenna>> =
        safeApiCall { apiService.getRadioAntennas() }

    /**
     * Returns a map rather than a RadioAntenna, so a typed antenna has to be read back through
     * getAntennas.
     */
    suspend fun createAntenna(request: CreateAntennaRequest): Result<Map<String, Any>> =
        safeApiCall { apiService.createRadioAntenna(request) }

    /**
     * The antenna id goes through unchecked, just as device ids do.
     */
    suspend fun deleteAntenna(antennaId: String): Result<Map<String, Any>> =
        safeApiCall { apiService.deleteRadioAntenna(antennaId) }

    // ── Packets ──
    suspend fun getPackets(deviceId: String? = null, rfType: String? = null, limit: Int = 100): Result<List<RadioPacketEntry>> =
        safeApiCall { apiService.getRadioPackets(deviceId, rfType, limit) }

    /**
     * The whole list goes out in a single call, and an empty list is sent as well rather than
     * skipped.
     */
    suspend fun submitPackets(packets: List<RadioPacketBatchItem>): Result<Map<String, Any>> =
        safeApiCall { apiService.submitRadioPackets(packets) }

    /**
     * Both filters default to null and are forwarded that way, so calling with no arguments sends
     * no filter at all.
     */
    suspend fun purgePackets(deviceId: String? = null, rfType: String? = null): Result<Map<String, Any>> =
        safeApiCall { apiService.purgeRadioPackets(deviceId, rfType) }
}
