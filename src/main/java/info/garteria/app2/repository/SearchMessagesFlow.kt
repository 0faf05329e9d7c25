/*
 * Wraps the downstream collector in SearchMessagesCollector, which maps each upstream list element
 * by element and emits the result.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.MessageEntity
import info.garteria.app2.data.model.DirectMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits locally found message entities as direct messages.
class SearchMessagesFlow(
    private val upstream: Flow<List<MessageEntity>>
) : Flow<List<DirectMessage>> {
    override suspend fun collect(collector: FlowCollector<List<DirectMessage>>) {
        // Suspends until upstream completes or fails, and no error is caught here.
        upstream.collect(SearchMessagesCollector(collector))
    }
}
