/*
 * Draws the home board's controls, pin grid and dialogs from one state flow of HomeBoardViewModel,
 * and sends every user action back to view-model calls. The screen itself holds only the board
 * being renamed, the grid's scroll state and the text typed into dialogs. Everything else comes
 * from the state, including which of the create and pin dialogs is open. The grid's first visible
 * index is read from the view model on entry and saved back when the screen leaves composition.
 * Reordering happens here: the screen builds the new pin order and passes the whole list to
 * reorderPins.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.DriveFileRenameOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.PostAdd
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import info.garteria.app2.data.model.HomeBoard
import info.garteria.app2.data.model.HomePin
import info.garteria.app2.data.model.TileSize
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.HomeBoardViewModel

/**
 * The home board inside home's scaffold: the user's boards (all pins, or one board's), the pin grid
 * with its column count, search, edit mode (reorder) and the dialogs for boards and pins.
 */
@Composable
fun HomeBoardScreen(navController: NavController, viewModel: HomeBoardViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen keeps its last value while in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Non-null while the rename dialog is open. Unlike board creation, which is a view-model flag,
    // this lives only in the composition.
    var editingBoard by remember { mutableStateOf<HomeBoard?>(null) }
    // The saved index is used only when the grid state is first created; later changes to the
    // saved value do not move the grid.
    val gridState = rememberLazyGridState(initialFirstVisibleItemIndex = viewModel.getSavedScrollPosition())
    // Keyed on Unit, so this is set up once and onDispose runs when the screen leaves composition.
    // Only the index is saved, not the scroll offset, so on return the top item is aligned to its
    // start.
    DisposableEffect(Unit) { onDispose { viewModel.saveScrollPosition(gridState.firstVisibleItemIndex) } }

    Column(modifier = Modifier.fillMaxSize()) {
        // Retry refreshes the whole home screen, whatever operation produced the error.
        state.error?.let { ErrorBanner(error = AppError.Unknown(it), onDismiss = viewModel::clearError, onRetry = viewModel::refreshHome) }
        // One progress bar covers three separate flags: the first load, a refresh, and resolving
        // an external link.
        if (state.isLoading || state.isRefreshing || state.isResolvingExternalLink) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        Row(modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // "All pins" counts as selected whenever selectedBoard is null, and tapping it passes
            // null back.
            FilterChip(selected = state.selectedBoard == null, onClick = { viewModel.selectBoard(null) }, label = { Text("All pins") })
            state.boards.forEach { board ->
                FilterChip(
                    selected = state.selectedBoard?.id == board.id,
                    onClick = { viewModel.selectBoard(board) },
                    label = { Text(listOfNotNull(board.iconEmoji, board.title).joinToString(" ")) }
                )
            }
            IconButton(onClick = viewModel::openCreateBoardDialog) { Icon(Icons.Default.Add, contentDescription = "New board") }
        }
        Row(modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp)) {
            IconButton(onClick = viewModel::openCreatePinSheet) { Icon(Icons.Default.PostAdd, contentDescription = "Add pin") }
            IconButton(onClick = viewModel::toggleSearch) { Icon(Icons.Default.Search, contentDescription = "Search pins") }
            // Cycles 2 → 3 → 4 → 2. A count below 2 steps up by one, and any count of 4 or more
            // falls back to 2.
            IconButton(onClick = { viewModel.setColumnCount(if (state.columnCount >= 4) 2 else state.columnCount + 1) }) {
                Icon(Icons.Default.GridView, contentDescription = "Columns: ${state.columnCount}")
            }
            // A single button toggles edit mode; while it is on, tiles ignore taps and show move
            // arrows instead.
            IconButton(onClick = { if (state.isEditMode) viewModel.exitEditMode() else viewModel.enterEditMode() }) {
                Icon(if (state.isEditMode) Icons.Default.Done else Icons.Default.Edit, contentDescription = if (state.isEditMode) "Done" else "Edit pins")
            }
            IconButton(onClick = viewModel::refreshHome) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
            // Rename and delete appear only while a board is selected, and delete calls the view
            // model directly with no confirmation dialog.
            state.selectedBoard?.let { board ->
                IconButton(onClick = { editingBoard = board }) { Icon(Icons.Default.DriveFileRenameOutline, contentDescription = "Rename board") }
                IconButton(onClick = { viewModel.deleteBoard(board.id) }) { Icon(Icons.Default.Delete, contentDescription = "Delete board") }
            }
        }
        if (state.isSearchActive) {
            // Each keystroke goes to searchPins while the field shows state.searchQuery, so the
            // text only changes once the view model stores the new query.
            OutlinedTextField(
                value = state.searchQuery,
                onValueChange = viewModel::searchPins,
                label = { Text("Search pins") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)
            )
        }
        // Only isLoading hides this message, so it can still show during a refresh or while an
        // external link is being resolved.
        if (state.pins.isEmpty() && !state.isLoading) {
            Text("No pins yet", modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.bodyMedium)
        }
        // GridCells.Fixed requires a positive count, so columnCount must be at least 1.
        LazyVerticalGrid(
            columns = GridCells.Fixed(state.columnCount),
            state = gridState,
            modifier = Modifier.fillMaxSize().padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Pin ids are the keys and must be unique. A LARGE tile spans the full row and every
            // other size takes one cell, so with 3 columns a LARGE pin after one small pin leaves
            // two empty cells before it.
            itemsIndexed(
                state.pins,
                key = { _, pin -> pin.id },
                span = { _, pin -> GridItemSpan(if (pin.tileSize == TileSize.LARGE) maxLineSpan else 1) }
            ) { index, pin ->
                PinTile(pin, state.isEditMode, onClick = { viewModel.selectPin(pin) }) { offset ->
                    val target = index + offset
                    // Moves past either end are ignored: moving the first pin earlier gives -1,
                    // and moving the last pin later gives the list size, and neither is a valid
                    // index.
                    if (target in state.pins.indices) {
                        // The argument removeAt(index) runs before add, so the pin is taken out
                        // first and then inserted into the shortened list. For example, moving B
                        // later in [A, B, C] removes index 1 to give [A, C], then adds at 2 to
                        // give [A, C, B].
                        viewModel.reorderPins(state.pins.toMutableList().apply { add(target, removeAt(index)) })
                    }
                }
            }
        }
    }

    // Save only calls createBoard; the dialog stays open until the view model clears
    // showCreateBoardDialog or it is dismissed. A blank description becomes null, and the last two
    // arguments are passed as null.
    if (state.showCreateBoardDialog) {
        BoardDialog(title = "New board", initial = "", onDismiss = viewModel::closeCreateBoardDialog) { name, description ->
            viewModel.createBoard(name, description.ifBlank { null }, null, null)
        }
    }
    editingBoard?.let { board ->
        BoardDialog(title = "Rename board", initial = board.title, onDismiss = { editingBoard = null }) { name, description ->
            viewModel.updateBoard(board.id, title = name, description = description.ifBlank { null })
            // The dialog is closed here right after updateBoard is called, whatever the result,
            // because it is local state the view model cannot clear.
            editingBoard = null
        }
    }
    // These dialogs are composed after the Column, so they draw over the board. Each appears only
    // while its flag or selectedPin is set.
    if (state.showCreatePinSheet) CreatePinDialog(viewModel)
    state.selectedPin?.let { pin -> PinDialog(pin, state.boards, viewModel) }
}

/** The pin's tile: its title, body and note; in edit mode, arrows that move it one place. */
@Composable
private fun PinTile(pin: HomePin, editMode: Boolean, onClick: () -> Unit, onMove: (Int) -> Unit) {
    // Taps are turned off in edit mode, so pressing a tile while the arrows show does not open the
    // pin dialog.
    Card(modifier = Modifier.fillMaxWidth().clickable(enabled = !editMode, onClick = onClick)) {
        Column(modifier = Modifier.padding(12.dp)) {
            // With no snapshot title, the pin type's enum name is lowercased and its underscores
            // become spaces, e.g. SOME_TYPE reads "some type".
            Text(pin.snapshotTitle ?: pin.pinType.name.lowercase().replace('_', ' '), style = MaterialTheme.typography.titleSmall)
            // SMALL tiles clip the body at two lines; every other size allows six.
            pin.snapshotBody?.let { Text(it, style = MaterialTheme.typography.bodyMedium, maxLines = if (pin.tileSize == TileSize.SMALL) 2 else 6) }
            pin.userNote?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            if (editMode) {
                Row {
                    IconButton(onClick = { onMove(-1) }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Move earlier") }
                    IconButton(onClick = { onMove(1) }) { Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Move later") }
                }
            }
        }
    }
}

/**
 * The name field starts from initial, but the description always starts empty, so saving a rename
 * without typing a description sends null. Save is disabled while the name is blank, but the name
 * is not trimmed, so leading and trailing spaces are kept.
 */
@Composable
private fun BoardDialog(title: String, initial: String, onDismiss: () -> Unit, onSave: (String, String) -> Unit) {
    var name by remember { mutableStateOf(initial) }
    var description by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                OutlinedTextField(name, { name = it }, label = { Text("Board name") }, singleLine = true)
                OutlinedTextField(description, { description = it }, label = { Text("Description") })
            }
        },
        confirmButton = { TextButton(onClick = { onSave(name, description) }, enabled = name.isNotBlank()) { Text("Save") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/** The kinds of pin the view model creates, each from one line of text. */
private enum class NewPinKind(val label: String, val field: String) {
    /**
     * label is the chip text, and field is the text field's label for that kind.
     */
    NOTE("Note", "Note"), LINK("Link", "URL"), WEATHER("Weather", "Location"), CRYPTO("Crypto", "Token symbol")
}

@Composable
private fun CreatePinDialog(viewModel: HomeBoardViewModel) {
    // Kind and text are remembered only while the dialog is composed; reopening it starts again at
    // NOTE with empty text.
    var kind by remember { mutableStateOf(NewPinKind.NOTE) }
    var text by remember { mutableStateOf("") }
    // Add never closes the dialog here; it stays open until the view model clears
    // showCreatePinSheet.
    AlertDialog(
        onDismissRequest = viewModel::closeCreatePinSheet,
        title = { Text("Add pin") },
        text = {
            Column {
                ChoiceChipsRow("Kind", NewPinKind.entries, kind, { kind = it }) { it.label }
                OutlinedTextField(text, { text = it }, label = { Text(kind.field) })
            }
        },
        confirmButton = {
            TextButton(enabled = text.isNotBlank(), onClick = {
                when (kind) {
                    // A note is sent exactly as typed. The other kinds are trimmed, and a crypto
                    // symbol is also uppercased, e.g. " btc " becomes "BTC".
                    NewPinKind.NOTE -> viewModel.addNote(text)
                    NewPinKind.LINK -> viewModel.addExternalEmbed(text.trim())
                    NewPinKind.WEATHER -> viewModel.addWeatherPin(text.trim())
                    NewPinKind.CRYPTO -> viewModel.addCryptoPin(text.trim().uppercase())
                }
            }) { Text("Add") }
        },
        dismissButton = { TextButton(onClick = viewModel::closeCreatePinSheet) { Text("Cancel") } }
    )
}

/** A pin's details and its actions: note, size, move, archive, delete. */
@Composable
private fun PinDialog(pin: HomePin, boards: List<HomeBoard>, viewModel: HomeBoardViewModel) {
    // Keyed on the pin id, so when a different pin is opened the field resets to that pin's note
    // and earlier edits are not carried over.
    var note by remember(pin.id) { mutableStateOf(pin.userNote.orEmpty()) }
    AlertDialog(
        onDismissRequest = viewModel::clearSelectedPin,
        title = { Text(pin.snapshotTitle ?: "Pin") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                pin.snapshotBody?.let { Text(it) }
                pin.externalUrl?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Unarchive also clears the selection and closes the dialog. Archive and
                    // Delete leave the dialog to whatever the view model does with selectedPin.
                    if (pin.isArchived) OutlinedButton(onClick = { viewModel.unarchivePin(pin.id); viewModel.clearSelectedPin() }) { Text("Unarchive") }
                    else OutlinedButton(onClick = { viewModel.archivePin(pin.id) }) { Text("Archive") }
                    OutlinedButton(onClick = { viewModel.deletePin(pin.id) }) { Text("Delete") }
                }
                // The pin's current board is left out of the targets. Nothing is preselected
                // (null), and picking a board moves the pin and closes the dialog.
                val targets = boards.filter { it.id != pin.boardId }
                if (targets.isNotEmpty()) {
                    ChoiceChipsRow<HomeBoard?>("Move to", targets, null, { board ->
                        board?.let { viewModel.movePin(pin.id, it.id); viewModel.clearSelectedPin() }
                    }) { "To ${it?.title}" }
                }
                // A size takes effect as soon as its chip is tapped, without waiting for Close.
                ChoiceChipsRow("Size", TileSize.entries, pin.tileSize, { viewModel.updatePinSize(pin.id, it) })
                Row {
                    OutlinedTextField(note, { note = it }, label = { Text("Your note") }, modifier = Modifier.weight(1f))
                    // The note is saved only by this button; closing the dialog without pressing
                    // it discards the typed text.
                    TextButton(onClick = { viewModel.updatePinNote(pin.id, note) }) { Text("Save note") }
                }
            }
        },
        confirmButton = { TextButton(onClick = viewModel::clearSelectedPin) { Text("Close") } }
    )
}
