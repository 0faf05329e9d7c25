/*
 * Holds a blockchain explorer screen's state in one StateFlow and fills it from ExplorerRepository
 * calls run in viewModelScope. Construction starts the block list and stats loads together, and
 * each later call launches its own coroutine that writes its result or error message back through
 * update. Every loader but loadStats shares the one isLoading flag, and all share the one error
 * field, so the call that finishes last decides them. A success never clears an earlier error,
 * which stays until clearError runs.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.repository.ExplorerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ExplorerViewModel @Inject constructor(
    private val repository: ExplorerRepository
) : ViewModel() {

    /**
     * update applies each copy atomically, so concurrent coroutines change only their own fields
     * without losing each other's writes.
     */
    private val _uiState = MutableStateFlow(ExplorerUiState())
    val uiState: StateFlow<ExplorerUiState> = _uiState.asStateFlow()

    /**
     * Both loads run concurrently, and either failure can set error.
     */
    init {
        loadBlocks()
        loadStats()
    }

    /**
     * Page 0 is the page fetched on construction, and the new list replaces the old one rather
     * than being appended to it.
     */
    fun loadBlocks(page: Int = 0) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.getBlocks(page)
                .onSuccess { blocks ->
                    _uiState.update { it.copy(isLoading = false, blocks = blocks) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    // Leaves the loading flag untouched.
    fun loadStats() {
        viewModelScope.launch {
            // Unlike the other loaders, a failure whose message is null still sets non-null error
            // text here.
            repository.getStats()
                .onSuccess { stats ->
                    _uiState.update { it.copy(stats = stats) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to load stats") }
                }
        }
    }

    /**
     * Earlier transaction or address selections stay set until clearSelection.
     */
    fun loadBlock(height: Long) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.getBlock(height)
                .onSuccess { block ->
                    _uiState.update { it.copy(isLoading = false, selectedBlock = block) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun loadTransaction(txHash: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.getTransaction(txHash)
                .onSuccess { tx ->
                    _uiState.update { it.copy(isLoading = false, selectedTransaction = tx) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun loadAddress(address: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.getAddress(address)
                .onSuccess { addr ->
                    _uiState.update { it.copy(isLoading = false, selectedAddress = addr) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * A blank query is still stored but starts no request, leaving the previous searchResult in
     * place.
     */
    fun search(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
        if (query.isBlank()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.search(query)
                .onSuccess { result ->
                    _uiState.update { it.copy(isLoading = false, searchResult = result) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * searchResult, searchQuery and error are left as they are.
     */
    fun clearSelection() {
        _uiState.update { it.copy(selectedBlock = null, selectedTransaction = null, selectedAddress = null) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
