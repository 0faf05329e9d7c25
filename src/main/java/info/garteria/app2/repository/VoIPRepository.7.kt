package info.garteria.app2.repository

import info.garteria.app2.data.model.SipAccount
import info.garteria.app2.data.model.SpeedDialEntry
import info.garteria.app2.data.model.VoIPSettings
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Suspending VoIP calls that unregister SIP, read the SIP status, read and update
// the VoIP settings, and fetch the speed dial entries, each wrapped in a safe API call.
@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService,
) {
    /**
     * Uses the Unit variant because nothing is returned; callers only learn whether unregistering
     * succeeded or failed.
     */
    suspend fun unregisterSip(): Result<Unit> = safeApiCallUnit { voipApi.unregisterSip() }

    suspend fun getSipStatus(): Result<SipAccount> = safeApiCall { voipApi.getSipStatus() }

    suspend fun getVoIPSettings(): Result<VoIPSettings> = safeApiCall { voipApi.getVoIPSettings() }

    /**
     * The result holds the settings returned by the call, not the argument passed in, so callers
     * should use that value.
     */
    suspend fun updateVoIPSettings(settings: VoIPSettings): Result<VoIPSettings> =
        safeApiCall { voipApi.updateVoIPSettings(settings) }

    suspend fun getSpeedDial(): Result<List<SpeedDialEntry>> = safeApiCall { voipApi.getSpeedDial() }
}
