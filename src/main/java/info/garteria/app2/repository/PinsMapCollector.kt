/*
 * Adapts a downstream collector so that each list of pin entities it receives is mapped to pins
 * and forwarded in a single emit call.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.HomePinEntity
import info.garteria.app2.data.local.entity.toHomePin
import info.garteria.app2.data.model.HomePin
import kotlinx.coroutines.flow.FlowCollector

/**
 * [HomePinEntity] のリストを [HomePin] のリストに変換する [FlowCollector] のヘルパー
 */
internal class PinsMapCollector(
    private val collector: FlowCollector<List<HomePin>>
) : FlowCollector<List<HomePinEntity>> {
    override suspend fun emit(value: List<HomePinEntity>) {
        // Element order is kept, and an empty list is still emitted.
        collector.emit(value.map { it.toHomePin() })
    }
}
