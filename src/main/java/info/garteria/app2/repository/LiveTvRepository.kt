/*
 * Exposes two injected network services through one shared repository: one for channels, the
 * programme guide, recordings and server status, the other for OBS broadcast sessions. Each
 * suspend method makes a single service call wrapped in safeRawApiCall or safeApiCallUnit and
 * returns a Result, often mapping a response wrapper down to its entries list. getStreamUrl builds
 * its URL locally without any network call. pollBroadcastStatus reuses getBroadcastStatus in a
 * repeating flow.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.EpgProgram
import info.garteria.app2.data.model.EpgResponse
import info.garteria.app2.data.model.ObsBroadcastSession
import info.garteria.app2.data.model.RecordingsResponse
import info.garteria.app2.data.model.ScheduleRecordingRequest
import info.garteria.app2.data.model.StartBroadcastRequest
import info.garteria.app2.data.model.StartBroadcastResponse
import info.garteria.app2.data.model.StreamProfile
import info.garteria.app2.data.model.StreamProfilesResponse
import info.garteria.app2.data.model.TvChannelsResponse
import info.garteria.app2.data.model.TvRecording
import info.garteria.app2.network.BroadcastApiService
import info.garteria.app2.network.TvHeadendApiService
import info.garteria.app2.util.safeApiCallUnit
import info.garteria.app2.util.safeRawApiCall
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Scoped as a singleton, so one instance is shared; it keeps no mutable state beyond the two
 * services.
 */
@Singleton
class LiveTvRepository @Inject constructor(
    private val tvHeadendApi: TvHeadendApiService,
    private val broadcastApi: BroadcastApiService
) {
    // ── Chaînes ───────────────────────────────────────────────────────────

    suspend fun getChannels(start: Int = 0, limit: Int = 100, sort: String = "number"): Result<TvChannelsResponse> {
        // Default paging returns the first 100 channels from offset 0, sorted by "number"; passing
        // start = 100 asks for the next page.
        return safeRawApiCall { tvHeadendApi.getChannels(start, limit, sort) }
    }

    suspend fun searchChannels(query: String): Result<TvChannelsResponse> {
        return safeRawApiCall { tvHeadendApi.searchChannels(query) }
    }

    /**
     * The UUID and profile are inserted into the string exactly as given. For example, uuid "abc"
     * with profile "pass" gives base + "/stream/channel/abc?profile=pass", and a null profile
     * leaves out the query entirely.
     */
    fun getStreamUrl(channelUuid: String, profile: String? = null): String {
        val base = "https://media.example/api/tvheadend"
        return if (profile != null) "$base/stream/channel/$channelUuid?profile=$profile"
        else "$base/stream/channel/$channelUuid"
    }

    suspend fun getStreamProfiles(): Result<List<StreamProfile>> {
        // Result.map transforms only a success value, so a failed call passes through unchanged.
        return safeRawApiCall { tvHeadendApi.getStreamProfiles() }.map { it.entries }
    }

    // ── EPG ───────────────────────────────────────────────────────────────

    suspend fun getEpg(channelUuid: String, startTime: Long, limit: Int = 50): Result<List<EpgProgram>> {
        return safeRawApiCall { tvHeadendApi.getEpg(channelUuid, startTime, limit) }.map { it.entries }
    }

    suspend fun getCurrentPrograms(): Result<List<EpgProgram>> {
        return safeRawApiCall { tvHeadendApi.getCurrentPrograms() }.map { it.entries }
    }

    // ── Enregistrements ───────────────────────────────────────────────────

    suspend fun getRecordings(start: Int = 0, limit: Int = 50): Result<List<TvRecording>> {
        return safeRawApiCall { tvHeadendApi.getRecordings(start, limit) }.map { it.entries }
    }

    suspend fun getUpcomingRecordings(start: Int = 0, limit: Int = 50): Result<List<TvRecording>> {
        return safeRawApiCall { tvHeadendApi.getUpcomingRecordings(start, limit) }.map { it.entries }
    }

    suspend fun getActiveRecordings(): Result<List<TvRecording>> {
        return safeRawApiCall { tvHeadendApi.getActiveRecordings() }.map { it.entries }
    }

    suspend fun scheduleRecording(request: ScheduleRecordingRequest): Result<Unit> {
        // safeApiCallUnit is used for calls whose response body is discarded, giving Result<Unit>.
        return safeApiCallUnit { tvHeadendApi.scheduleRecording(request) }
    }

    suspend fun cancelRecording(uuid: String): Result<Unit> {
        return safeApiCallUnit { tvHeadendApi.cancelRecording(uuid) }
    }

    suspend fun deleteRecording(uuid: String): Result<Unit> {
        return safeApiCallUnit { tvHeadendApi.deleteRecording(uuid) }
    }

    // ── Diffusion OBS ─────────────────────────────────────────────────────

    suspend fun startBroadcast(request: StartBroadcastRequest): Result<ObsBroadcastSession> {
        // Only the session is taken from the start response; its other fields are dropped.
        return safeRawApiCall { broadcastApi.startBroadcast(request) }.map { it.session }
    }

    suspend fun stopBroadcast(sessionId: String): Result<Unit> {
        return safeApiCallUnit { broadcastApi.stopBroadcast(sessionId) }
    }

    suspend fun getBroadcastStatus(sessionId: String): Result<ObsBroadcastSession> {
        // This service call already yields the session, so there is no unwrapping here, unlike
        // startBroadcast.
        return safeRawApiCall { broadcastApi.getBroadcastStatus(sessionId) }
    }

    suspend fun getActiveBroadcasts(): Result<List<ObsBroadcastSession>> {
        return safeRawApiCall { broadcastApi.getActiveBroadcasts() }
    }

    suspend fun updateBroadcastSettings(sessionId: String, bitrate: Int? = null, resolution: String? = null): Result<Unit> {
        return safeApiCallUnit { broadcastApi.updateBroadcastSettings(sessionId, bitrate, resolution) }
    }

    suspend fun testRtmpConnection(rtmpUrl: String, streamKey: String): Result<Boolean> {
        // A missing "success" key or a non-Boolean value maps to false, so a malformed body looks
        // the same as a failed test; only a failed call yields a failure Result.
        return safeRawApiCall { broadcastApi.testRtmpConnection(rtmpUrl, streamKey) }
            .map { (it["success"] as? Boolean) ?: false }
    }

    // ── Statut serveur ────────────────────────────────────────────────────

    suspend fun getServerStatus(): Result<Map<String, Any>> {
        return safeRawApiCall { tvHeadendApi.getServerStatus() }
    }

    // ── Polling état broadcast ────────────────────────────────────────────

    fun pollBroadcastStatus(sessionId: String, intervalMs: Long = 5000): Flow<ObsBroadcastSession> = flow {
        // The loop has no exit of its own and stops only when the collector cancels, which delay
        // responds to. Each collector starts its own independent polling.
        while (true) {
            // A failed poll emits nothing and the loop continues, so collectors see gaps rather
            // than errors.
            getBroadcastStatus(sessionId).onSuccess { emit(it) }
            // With the 5000 default, each poll starts 5 seconds after the previous request
            // finished, not on a fixed clock.
            delay(intervalMs)
        }
    }
}
