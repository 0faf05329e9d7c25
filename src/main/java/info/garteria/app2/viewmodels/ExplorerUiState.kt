package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.AddressInfo
import info.garteria.app2.data.model.ChainBlock
import info.garteria.app2.data.model.ChainStats
import info.garteria.app2.data.model.ChainTransaction

/**
 * UI state for the chain explorer
 */
data class ExplorerUiState(
    val isLoading: Boolean = false,
    val blocks: List<ChainBlock> = emptyList(),
    val selectedBlock: ChainBlock? = null,
    val selectedTransaction: ChainTransaction? = null,
    val selectedAddress: AddressInfo? = null,
    val stats: ChainStats? = null,
    val searchQuery: String = "",
    val searchResult: Map<String, Any?>? = null,
    val error: String? = null
)
