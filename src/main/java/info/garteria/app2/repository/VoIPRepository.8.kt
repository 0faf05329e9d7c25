package info.garteria.app2.repository

import info.garteria.app2.data.model.CallForwardingRule
import info.garteria.app2.data.model.SpeedDialEntry
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Each call wraps a VoIPApiService request in a safe API call helper that turns it into a Result.
@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService
) {

    // ------------------------------------------------------------------
    // Speed Dial
    // ------------------------------------------------------------------

    suspend fun addSpeedDial(entry: SpeedDialEntry): Result<SpeedDialEntry> =
        safeApiCall { voipApi.addSpeedDial(entry) }

    /**
     * Uses the Unit form of the wrapper, so success carries no value; callers learn only whether
     * the delete went through, not what was removed.
     */
    suspend fun deleteSpeedDial(entryId: String): Result<Unit> =
        safeApiCallUnit { voipApi.deleteSpeedDial(entryId) }

    // ------------------------------------------------------------------
    // Call Forwarding
    // ------------------------------------------------------------------

    suspend fun getForwardingRules(): Result<List<CallForwardingRule>> =
        safeApiCall { voipApi.getForwardingRules() }

    /**
     * The Result holds the rule returned by the service, not the argument passed in, so callers
     * should use the returned copy.
     */
    suspend fun addForwardingRule(rule: CallForwardingRule): Result<CallForwardingRule> =
        safeApiCall { voipApi.addForwardingRule(rule) }

    /**
     * Like deleteSpeedDial, success here is just Unit with nothing to read.
     */
    suspend fun deleteForwardingRule(ruleId: String): Result<Unit> =
        safeApiCallUnit { voipApi.deleteForwardingRule(ruleId) }

}
