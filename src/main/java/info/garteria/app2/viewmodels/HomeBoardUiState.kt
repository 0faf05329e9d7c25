/*
 * Holds the state of the home board screen as one immutable value, with a default for every field
 * so that an empty state can be built without arguments.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ExternalEmbedData
import info.garteria.app2.data.model.HomeBoard
import info.garteria.app2.data.model.HomePin

/**
 * With no arguments this gives: not loading, no error, empty board and pin lists, nothing
 * selected, dialogs and sheets closed, two columns and a blank, inactive search. Since it is a
 * data class, changes are made with copy(), and equality compares every field.
 */
data class HomeBoardUiState(
    // System states
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null,
    
    // Board/pin data
    val boards: List<HomeBoard> = emptyList(),
    val pins: List<HomePin> = emptyList(),
    val selectedBoard: HomeBoard? = null,
    val selectedPin: HomePin? = null,
    
    // UI states
    val showCreateBoardDialog: Boolean = false,
    val showCreatePinSheet: Boolean = false,
    val isEditMode: Boolean = false,
    val isResolvingExternalLink: Boolean = false,
    
    // Embed data
    val resolvedEmbed: ExternalEmbedData? = null,
    
    // View configuration
    val columnCount: Int = 2,
    
    // Search
    val searchQuery: String = "",
    val isSearchActive: Boolean = false
)
