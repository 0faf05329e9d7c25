package info.garteria.app2.viewmodels

/**
 * UI state for the Media screen
 */
data class MediaUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null,
    val selectedPlaylistId: String? = null
)
