package info.garteria.app2.repository

import info.garteria.app2.data.model.CallBlockingRule
import info.garteria.app2.data.model.CallQualityMetric
import info.garteria.app2.data.model.VoIPCall
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Singleton
class VoIPRepository @Inject constructor(private val voipApi: VoIPApiService) {

    // ── Call Blocking Rules ──────────────────────────────────
    suspend fun getBlockingRules(): Result<List<CallBlockingRule>> =
        safeApiCall { voipApi.getBlockingRules() }

    suspend fun addBlockingRule(rule: CallBlockingRule): Result<CallBlockingRule> =
        safeApiCall { voipApi.addBlockingRule(rule) }

    suspend fun deleteBlockingRule(ruleId: String): Result<Unit> =
        safeApiCallUnit { voipApi.deleteBlockingRule(ruleId) }

    // ── Call Quality ─────────────────────────────────────────
    suspend fun getCallQuality(sessionId: String): Result<List<CallQualityMetric>> =
        safeApiCall { voipApi.getCallQuality(sessionId) }

    // ── Live Monitoring (polling) ────────────────────────────
    /**
     * Emits updated active call list at [intervalMs] intervals.
     * Failed fetches are skipped and polling continues.
     */
    fun pollActiveCalls(intervalMs: Long = 2_000L): Flow<List<VoIPCall>> = flow {
        // Runs until the collector cancels, since delay is the cancellation point. Each collector
        // starts its own loop because the flow is cold.
        while (true) {
            getActiveCalls().onSuccess { emit(it) }
            // The wait starts after the fetch returns, so the real period is fetch time plus
            // intervalMs. The first fetch runs at once, with no initial delay.
            delay(intervalMs)
        }
    }
}
