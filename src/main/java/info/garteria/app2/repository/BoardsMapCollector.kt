/*
 * Adapts a downstream collector so that each list of board entities it receives is mapped to
 * boards and passed on in a single emit call.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.HomeBoardEntity
import info.garteria.app2.data.local.entity.toHomeBoard
import info.garteria.app2.data.model.HomeBoard
import kotlinx.coroutines.flow.FlowCollector

/**
 * [HomeBoardEntity] のリストを [HomeBoard] のリストに変換する [FlowCollector] のヘルパー
 */
internal class BoardsMapCollector(
    private val collector: FlowCollector<List<HomeBoard>>
) : FlowCollector<List<HomeBoardEntity>> {
    override suspend fun emit(value: List<HomeBoardEntity>) {
        // Element order is kept, and an empty list is still emitted as an empty list.
        collector.emit(value.map { it.toHomeBoard() })
    }
}
