/*
 * Holds the home screen's boards and pins in one HomeBoardUiState flow that the screen observes,
 * built from repository flows collected in viewModelScope while separate refresh calls pull fresh
 * data from the network. allPins keeps the unfiltered pins of the current board, and every pin
 * emission or debounced search query is filtered from it before reaching uiState.pins. Board and
 * pin edits call the repository, which returns a Result; on success most of them leave list
 * changes to the next flow emission, and on failure they put a user-facing message into error.
 * SavedStateHandle carries the selected board id, column count and scroll position across process
 * recreation, so the screen can be rebuilt where the user left it.
 */
package info.garteria.app2.viewmodels

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.model.CreateBoardRequest
import info.garteria.app2.data.model.CreatePinRequest
import info.garteria.app2.data.model.HomeBoard
import info.garteria.app2.data.model.HomePin
import info.garteria.app2.data.model.PinOrder
import info.garteria.app2.data.model.PinType
import info.garteria.app2.data.model.ReorderPinsRequest
import info.garteria.app2.data.model.TileSize
import info.garteria.app2.data.model.UpdateBoardRequest
import info.garteria.app2.data.model.UpdatePinRequest
import info.garteria.app2.repository.HomeRepository
import info.garteria.app2.util.extractAppError
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * ViewModel for Home Board management.
 * Manages boards, pins, interactions, search, and column count.
 */
@HiltViewModel
class HomeBoardViewModel @Inject constructor(
    internal val homeRepository: HomeRepository,
    private val sessionManager: EncryptedSessionManager,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Keys into SavedStateHandle; each one must match between its write and its read, or the
     * restored value comes back null and the default is used.
     */
    companion object {
        private const val TAG = "HomeBoardViewModel"
        private const val KEY_SELECTED_BOARD_ID = "selected_board_id"
        private const val KEY_SCROLL_POSITION = "home_scroll_position"
        private const val KEY_COLUMN_COUNT = "home_column_count"
    }

    /**
     * Column count starts from the saved value, else 2; setColumnCount clamps to 2..4 before it
     * saves a value.
     */
    internal val _uiState = MutableStateFlow(
        HomeBoardUiState(
            columnCount = savedStateHandle.get<Int>(KEY_COLUMN_COUNT) ?: 2
        )
    )
    val uiState: StateFlow<HomeBoardUiState> = _uiState.asStateFlow()

    /**
     * Read from the session manager on each access, so it follows the current session rather than
     * a value captured at construction.
     */
    val currentUserId: String? get() = sessionManager.getCurrentUserId()

    /** Cached unfiltered pins for search */
    internal var allPins: List<HomePin> = emptyList()

    /** Debounced search query flow */
    private val _searchQuery = MutableStateFlow("")

    /**
     * loadHome starts the board and pin collectors before the search collector exists; the search
     * collector reads allPins only when a query emits.
     */
    init {
        loadHome()
        // Debounce search queries with 300ms delay
        viewModelScope.launch {
            // The first emission is the empty initial query, which after 300 ms sets pins to
            // allPins. Typing "w", "we", "wea" within 300 ms filters once, for "wea".
            // distinctUntilChanged skips a query equal to the last one handled.
            _searchQuery
                .debounce(300)
                .distinctUntilChanged()
                .collect { query ->
                    val filtered = if (query.isBlank()) allPins else {
                        // Filters whatever allPins holds at this moment, so it reflects the latest
                        // emission from the active pin collector.
                        filterPins(allPins, query)
                    }
                    // searchQuery was already set immediately by searchPins; writing it here again
                    // keeps it consistent with the pins that were filtered.
                    _uiState.value = _uiState.value.copy(
                        searchQuery = query,
                        pins = filtered
                    )
                }
        }
    }

    /** Job tracking the current pin collection flow so we can cancel it when switching boards */
    private var pinCollectionJob: Job? = null

    // ── Home Loading ────────────────────────────────────────────────

    fun loadHome() {
        // isLoading is cleared by the first emission of either the boards collector or the pins
        // collector, whichever comes first.
        _uiState.value = _uiState.value.copy(isLoading = true)
        // The catch operator logs and ends this collection without setting error, so a failing
        // boards flow leaves the last list shown.
        viewModelScope.launch {
            // Collect boards from repository
            homeRepository.getBoards()
                .catch { e -> Log.e(TAG, "Error loading boards", e) }
                .collect { boards ->
                    _uiState.value = _uiState.value.copy(
                        boards = boards,
                        isLoading = false,
                        error = null
                    )
                    // Runs on every emission but acts only while no board is selected, so a
                    // selection the user makes later is never overwritten.
                    restoreSelectedBoard(boards)
                }
        }
        // Collect pins — restore board pins if a board was previously selected
        val savedBoardId = savedStateHandle.get<String>(KEY_SELECTED_BOARD_ID)
        // Pins start from the board saved before process recreation, or null when none was saved,
        // so the pin list matches the board that restoreSelectedBoard selects.
        pinCollectionJob = viewModelScope.launch {
            homeRepository.getPins(boardId = savedBoardId)
                .catch { e -> Log.e(TAG, "Error loading pins", e) }
                .collect { pins ->
                    allPins = pins
                    // Reapplies the active query so a new emission does not replace a filtered
                    // view with the full list.
                    val searchQuery = _uiState.value.searchQuery
                    val displayPins = if (searchQuery.isBlank()) pins else {
                        filterPins(pins, searchQuery)
                    }
                    _uiState.value = _uiState.value.copy(
                        pins = displayPins,
                        isLoading = false
                    )
                }
        }

        // Trigger network refresh in background
        viewModelScope.launch {
            // A refresh failure here is only logged; unlike refreshHome, nothing reaches the user.
            try {
                // coroutineScope waits for both refreshes; if one throws, the other is cancelled
                // and the exception reaches the catch below.
                coroutineScope {
                    launch { homeRepository.refreshBoards() }
                    launch { homeRepository.refreshPins() }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error refreshing home data from network", e)
            }
        }
    }

    /**
     * Pull-to-refresh: runs the same two refreshes as loadHome but reports failures through error.
     */
    fun refreshHome() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isRefreshing = true)
            try {
                coroutineScope {
                    launch { homeRepository.refreshBoards() }
                    // Like loadHome, this refreshes every pin; the selected board's pins reach the
                    // screen through its getPins flow.
                    launch { homeRepository.refreshPins() }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error during pull-to-refresh", e)
                _uiState.value = _uiState.value.copy(
                    error = e.extractAppError().userMessage
                )
            } finally {
                // Runs after both success and failure, so the refresh indicator is always cleared.
                _uiState.value = _uiState.value.copy(isRefreshing = false)
            }
        }
    }

    // ── Board Management ────────────────────────────────────────────

    fun selectBoard(board: HomeBoard?) {
        // Stores null when the selection is cleared, so restoreSelectedBoard has nothing to
        // restore.
        savedStateHandle[KEY_SELECTED_BOARD_ID] = board?.id
        _uiState.value = _uiState.value.copy(selectedBoard = board)
        // Cancel previous pin collection before starting a new one
        pinCollectionJob?.cancel()
        pinCollectionJob = viewModelScope.launch {
            homeRepository.getPins(boardId = board?.id)
                .catch { e -> Log.e(TAG, "Error filtering pins by board ${board?.id}", e) }
                .collect { pins ->
                    allPins = pins
                    val searchQuery = _uiState.value.searchQuery
                    val displayPins = if (searchQuery.isBlank()) pins else {
                        filterPins(pins, searchQuery)
                    }
                    // Unlike the collector in loadHome, this one leaves isLoading unchanged.
                    _uiState.value = _uiState.value.copy(pins = displayPins)
                }
        }
    }

    /**
     * Restore the previously-selected board from SavedStateHandle after boards are loaded.
     */
    internal fun restoreSelectedBoard(boards: List<HomeBoard>) {
        // Reads the same key that selectBoard writes.
        val savedBoardId = savedStateHandle.get<String>(KEY_SELECTED_BOARD_ID)
        // Skipped once a board is selected, and also when the saved id no longer exists in the
        // emitted list, for example after the board was deleted elsewhere.
        if (savedBoardId != null && _uiState.value.selectedBoard == null) {
            val restored = boards.find { it.id == savedBoardId }
            if (restored != null) {
                _uiState.value = _uiState.value.copy(selectedBoard = restored)
            }
        }
    }

    /**
     * Sets isLoading for the whole call; the dialog closes only on success, so on failure the user
     * keeps their input and sees the error.
     */
    fun createBoard(title: String, description: String?, color: String?, emoji: String?) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            val request = CreateBoardRequest(
                title = title,
                description = description,
                coverColor = color,
                iconEmoji = emoji
            )
            homeRepository.createBoard(request).fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        showCreateBoardDialog = false
                    )
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * Deleting the selected board first switches pins back to the null-board query.
     */
    fun deleteBoard(boardId: String) {
        viewModelScope.launch {
            // Clear selection if the deleted board was selected
            if (_uiState.value.selectedBoard?.id == boardId) {
                // Happens before the delete request, so the selection stays cleared even if the
                // delete fails.
                selectBoard(null)
            }
            homeRepository.deleteBoard(boardId).fold(
                onSuccess = {
                    // The Flow emission will handle the UI list update
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * Parameters left out pass null into UpdateBoardRequest.
     */
    fun updateBoard(boardId: String, title: String? = null, description: String? = null, color: String? = null, emoji: String? = null) {
        viewModelScope.launch {
            val request = UpdateBoardRequest(
                title = title,
                description = description,
                color = color,
                icon = emoji
            )
            homeRepository.updateBoard(boardId, request).fold(
                onSuccess = {
                    // The Flow emission will handle the UI list update
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * Flips the collapse flag from the board as it is in uiState, e.g. isCollapsed false sends
     * true; an id not in the list returns without a request.
     */
    fun toggleBoardCollapse(boardId: String) {
        viewModelScope.launch {
            val board = _uiState.value.boards.find { it.id == boardId } ?: return@launch
            val request = UpdateBoardRequest(
                isCollapsed = !board.isCollapsed
            )
            homeRepository.updateBoard(boardId, request).fold(
                onSuccess = { /* Flow handles UI update */ },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    // ── Pin Management ──────────────────────────────────────────────

    fun createPin(request: CreatePinRequest) {
        // createPin also runs for the quick-create helpers and for resolved embeds, so all of them
        // share this loading and error handling.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            homeRepository.createPin(request).fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        showCreatePinSheet = false
                    )
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * The detail view is cleared only after a successful delete; on failure the pin stays
     * selected.
     */
    fun deletePin(pinId: String) {
        viewModelScope.launch {
            homeRepository.deletePin(pinId).fold(
                onSuccess = {
                    if (_uiState.value.selectedPin?.id == pinId) {
                        _uiState.value = _uiState.value.copy(selectedPin = null)
                    }
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * Archiving closes the pin's detail view on success, the same way a delete does.
     */
    fun archivePin(pinId: String) {
        viewModelScope.launch {
            homeRepository.archivePin(pinId, archive = true).fold(
                onSuccess = {
                    if (_uiState.value.selectedPin?.id == pinId) {
                        _uiState.value = _uiState.value.copy(selectedPin = null)
                    }
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * Leaves selectedPin alone; a restored pin shows up through the pin flow.
     */
    fun unarchivePin(pinId: String) {
        viewModelScope.launch {
            homeRepository.archivePin(pinId, archive = false).fold(
                onSuccess = { /* Flow handles UI update */ },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * The pin's new board is reflected through the pin flow; the selected board's list loses it on
     * the next emission.
     */
    fun movePin(pinId: String, targetBoardId: String) {
        viewModelScope.launch {
            homeRepository.movePin(pinId, targetBoardId).fold(
                onSuccess = { /* Flow handles UI update */ },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * On success the selected pin is replaced by the pin the repository returns, so an open detail
     * view shows the saved note without waiting for the flow.
     */
    fun updatePinNote(pinId: String, userNote: String) {
        viewModelScope.launch {
            val request = UpdatePinRequest(userNote = userNote)
            homeRepository.updatePin(pinId, request).fold(
                onSuccess = { updatedPin ->
                    val currentSelected = _uiState.value.selectedPin
                    if (currentSelected?.id == pinId) {
                        _uiState.value = _uiState.value.copy(selectedPin = updatedPin)
                    }
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * Size changes reach the grid only through the pin flow.
     */
    fun updatePinSize(pinId: String, newSize: TileSize) {
        viewModelScope.launch {
            val request = UpdatePinRequest(tileSize = newSize)
            homeRepository.updatePin(pinId, request).fold(
                onSuccess = { /* Flow handles UI update */ },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    /**
     * Passing null clears the selection without logging anything.
     */
    fun selectPin(pin: HomePin?) {
        _uiState.value = _uiState.value.copy(selectedPin = pin)
        // Log interaction when a pin is tapped/viewed
        pin?.let {
            viewModelScope.launch {
                // Launched separately, and its result is not checked, so the selection never waits
                // on the interaction log.
                homeRepository.logInteraction(pin.id, "tap")
            }
        }
    }

    fun clearSelectedPin() {
        _uiState.value = _uiState.value.copy(selectedPin = null)
    }

    // ── Edit Mode (Drag & Drop Reorder) ─────────────────────────────

    fun enterEditMode() {
        // Only toggles the flag; no pin data changes until reorderPins is called.
        _uiState.value = _uiState.value.copy(isEditMode = true)
    }

    fun exitEditMode() {
        _uiState.value = _uiState.value.copy(isEditMode = false)
    }

    /**
     * Shows the new order at once, then sends positions for the whole list, not only the visible
     * subset.
     */
    fun reorderPins(reorderedPins: List<HomePin>) {
        viewModelScope.launch {
            try {
                // Optimistic UI update
                _uiState.value = _uiState.value.copy(pins = reorderedPins)
                // Persist to network
                val fullOrder = mergeReorder(allPins, reorderedPins)
                // Positions are list indices: fullOrder [a, b, c] sends (a, 0), (b, 1), (c, 2).
                val pinIds = fullOrder.map { it.id }
                homeRepository.reorderPins(ReorderPinsRequest(pinIds.mapIndexed { index, id -> PinOrder(id, index) })).getOrThrow()
                // allPins takes the new order only after reorderPins succeeds (getOrThrow throws on
                // a failure), so after a failure, clearing the search shows the previous order.
                allPins = fullOrder
            } catch (e: Exception) {
                // On failure the screen keeps showing the optimistic order; only error is set.
                _uiState.value = _uiState.value.copy(
                    error = e.extractAppError().userMessage
                )
            }
        }
    }

    /** Places the reordered pins into the slots they held in [all], keeping the other pins in place. */
    private fun mergeReorder(all: List<HomePin>, reordered: List<HomePin>): List<HomePin> {
        // A lookup set of the ids in the visible list, used to tell which slots in the full list
        // get reordered pins.
        val ids = reordered.map { it.id }.toSet()
        // If any reordered id is missing from all, the reordered list alone is used, so only those
        // pins receive positions.
        if (!all.map { it.id }.containsAll(ids)) return reordered
        // Walks the reordered pins in order, filling the slots they occupied in the full list.
        val iter = reordered.iterator()
        // Example: all [A, B, C, D], search shows [A, C] and the user drags to [C, A]; slots of A
        // and C become C and A, giving [C, B, A, D].
        return all.map { if (it.id in ids && iter.hasNext()) iter.next() else it }
    }

    // ── External Link Resolution ────────────────────────────────────

    fun addExternalEmbed(url: String) {
        // On success the flag is cleared, the preview is stored in resolvedEmbed and a MEDIUM pin
        // is created for the selected board, or null when none is selected.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isResolvingExternalLink = true)
            // The board id is read when resolution succeeds, not when the call starts, so changing
            // boards meanwhile files the pin under the new board.
            homeRepository.resolveExternalEmbed(url).fold(
                onSuccess = { resolvedEmbed ->
                    _uiState.value = _uiState.value.copy(
                        isResolvingExternalLink = false,
                        resolvedEmbed = resolvedEmbed
                    )
                    // Auto-create pin from resolved embed
                    val request = CreatePinRequest(
                        pinType = PinType.EXTERNAL_EMBED,
                        boardId = _uiState.value.selectedBoard?.id,
                        externalPlatform = resolvedEmbed.platform,
                        externalUrl = resolvedEmbed.url,
                        tileSize = TileSize.MEDIUM,
                        snapshotTitle = resolvedEmbed.title,
                        snapshotBody = resolvedEmbed.description,
                        snapshotImageUrl = resolvedEmbed.thumbnailUrl
                    )
                    createPin(request)
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        isResolvingExternalLink = false,
                        error = error.extractAppError().userMessage
                    )
                }
            )
        }
    }

    // ── Quick Create Actions ────────────────────────────────────────

    fun addNote(content: String) {
        // The note text goes into snapshotBody; with no board selected, boardId is null.
        val request = CreatePinRequest(
            pinType = PinType.NOTE,
            boardId = _uiState.value.selectedBoard?.id,
            snapshotBody = content,
            tileSize = TileSize.MEDIUM
        )
        createPin(request)
    }

    // ── UI State Triggers ───────────────────────────────────────────

    fun openCreateBoardDialog() {
        // Dialog visibility lives in uiState so it survives configuration changes along with the
        // rest of the screen state.
        _uiState.value = _uiState.value.copy(showCreateBoardDialog = true)
    }

    /**
     * Closing by hand does not affect isLoading or error.
     */
    fun closeCreateBoardDialog() {
        _uiState.value = _uiState.value.copy(showCreateBoardDialog = false)
    }

    /**
     * Opening the sheet keeps any resolvedEmbed left from before.
     */
    fun openCreatePinSheet() {
        _uiState.value = _uiState.value.copy(showCreatePinSheet = true)
    }

    /**
     * Also drops resolvedEmbed; a successful createPin hides the sheet but does not clear it.
     */
    fun closeCreatePinSheet() {
        _uiState.value = _uiState.value.copy(showCreatePinSheet = false, resolvedEmbed = null)
    }

    // ── Grid/Layout Toggle ──────────────────────────────────────────

    fun setColumnCount(count: Int) {
        // Example: 5 becomes 4 and 1 becomes 2; the clamped value is both saved and shown.
        val clamped = count.coerceIn(2, 4)
        savedStateHandle[KEY_COLUMN_COUNT] = clamped
        _uiState.value = _uiState.value.copy(columnCount = clamped)
    }

    // ── Search ──────────────────────────────────────────────────────

    fun toggleSearch() {
        // Closing search clears the query in the flow and in state, and shows allPins at once
        // rather than after the debounce.
        val newActive = !_uiState.value.isSearchActive
        // Resets the debounced source too, so a later collector emission does not bring back the
        // old query.
        if (!newActive) _searchQuery.value = ""
        _uiState.value = _uiState.value.copy(
            isSearchActive = newActive,
            searchQuery = if (newActive) _uiState.value.searchQuery else "",
            pins = if (newActive) _uiState.value.pins else allPins
        )
    }

    /**
     * The bar shows each keystroke at once, while pins change only after the 300 ms debounce.
     */
    fun searchPins(query: String) {
        _searchQuery.value = query
        // Also update the query in state immediately for the search bar UI
        _uiState.value = _uiState.value.copy(searchQuery = query)
        // Filtering of pins is handled by the debounced collector in init
    }

    /**
     * Case-insensitive substring match on title, body, note, each tag and the pin type's enum
     * name. Example: "weather" matches every WEATHER pin even with no matching text. An empty
     * query matches all pins, because every name contains "".
     */
    internal fun filterPins(pins: List<HomePin>, query: String): List<HomePin> {
        val lowerQuery = query.lowercase()
        return pins.filter { pin ->
            (pin.snapshotTitle?.lowercase()?.contains(lowerQuery) == true) ||
            (pin.snapshotBody?.lowercase()?.contains(lowerQuery) == true) ||
            (pin.userNote?.lowercase()?.contains(lowerQuery) == true) ||
            (pin.userTags?.any { it.lowercase().contains(lowerQuery) } == true) ||
            (pin.pinType.name.lowercase().contains(lowerQuery))
        }
    }

    // ── Convenience Status Pin Creators ─────────────────────────────

    fun addWeatherPin(locationName: String) {
        // Creates a placeholder tile; the location is also stored as JSON metadata like
        // {"locationName": "..."} alongside the display title.
        val request = CreatePinRequest(
            pinType = PinType.WEATHER,
            boardId = _uiState.value.selectedBoard?.id,
            tileSize = TileSize.MEDIUM,
            snapshotTitle = "Weather: $locationName",
            snapshotBody = "Weather data will appear when available",
            snapshotMetadata = Gson().toJson(mapOf("locationName" to locationName))
        )
        createPin(request)
    }

    /**
     * Creates a placeholder like the weather pin, with the token symbol kept in JSON metadata
     * under tokenSymbol.
     */
    fun addCryptoPin(tokenSymbol: String) {
        val request = CreatePinRequest(
            pinType = PinType.CRYPTO_BALANCE,
            boardId = _uiState.value.selectedBoard?.id,
            tileSize = TileSize.MEDIUM,
            snapshotTitle = "$tokenSymbol Balance",
            snapshotBody = "Balance data will appear when connected",
            snapshotMetadata = Gson().toJson(mapOf("tokenSymbol" to tokenSymbol))
        )
        createPin(request)
    }

    // ── Error Handling ──────────────────────────────────────────────

    fun clearError() {
        // Error stays set until cleared here; later failures overwrite it.
        _uiState.value = _uiState.value.copy(error = null)
    }

    // ── State Persistence ───────────────────────────────────────────

    fun saveScrollPosition(position: Int) {
        // Only stored; restoring the position is up to the screen, via getSavedScrollPosition.
        savedStateHandle[KEY_SCROLL_POSITION] = position
    }

    /**
     * Returns 0 when no position was saved yet, so a first visit starts at the top.
     */
    fun getSavedScrollPosition(): Int {
        return savedStateHandle.get<Int>(KEY_SCROLL_POSITION) ?: 0
    }
}
