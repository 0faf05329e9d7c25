/*
 * Lazily maps an upstream pin-entity flow: collect subscribes upstream through PinsMapCollector,
 * so each emission reaches the caller already converted.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.HomePinEntity
import info.garteria.app2.data.model.HomePin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow]＜List＜[HomePinEntity]＞＞ を [HomePin] のリストに変換する [Flow] のヘルパー
 */
internal class PinsMapFlow(
    private val upstream: Flow<List<HomePinEntity>>
) : Flow<List<HomePin>> {
    override suspend fun collect(collector: FlowCollector<List<HomePin>>) {
        // This call suspends until upstream completes, and upstream exceptions propagate.
        upstream.collect(PinsMapCollector(collector))
    }
}
