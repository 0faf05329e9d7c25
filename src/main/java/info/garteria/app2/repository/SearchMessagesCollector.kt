package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.MessageEntity
import info.garteria.app2.data.local.entity.toDirectMessage
import info.garteria.app2.data.model.DirectMessage
import kotlinx.coroutines.flow.FlowCollector

// Converts each received list of entities and passes it on downstream.
class SearchMessagesCollector(
    private val collector: FlowCollector<List<DirectMessage>>
) : FlowCollector<List<MessageEntity>> {
    override suspend fun emit(value: List<MessageEntity>) {
        // Order and size match the input list. An empty list is still passed on as an empty list.
        collector.emit(value.map { option -> option.toDirectMessage() })
    }
}
