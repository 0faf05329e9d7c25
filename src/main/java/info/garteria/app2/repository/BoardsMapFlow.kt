/*
 * Lazily maps an upstream entity-list flow: nothing runs until collect, which subscribes upstream
 * through BoardsMapCollector so each emission arrives converted.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.HomeBoardEntity
import info.garteria.app2.data.model.HomeBoard
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow]＜List＜[HomeBoardEntity]＞＞ を [HomeBoard] のリストに変換する [Flow] のヘルパー
 */
internal class BoardsMapFlow(
    private val upstream: Flow<List<HomeBoardEntity>>
) : Flow<List<HomeBoard>> {
    override suspend fun collect(collector: FlowCollector<List<HomeBoard>>) {
        // Exceptions thrown by the upstream flow propagate to the caller.
        upstream.collect(BoardsMapCollector(collector))
    }
}
