/*
 * Renders the global message search field, whose text and searched flag are held in state owned by
 * the caller. Pressing the keyboard search action clears focus and, for queries of two or more
 * characters, asks the view model to search and sets the searched flag. The clear icon empties the
 * text, clears the view model's search and resets the flag.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import info.garteria.app2.viewmodels.MessagingViewModel

@Composable
internal fun SearchFieldContent(
    focusManager: FocusManager,
    messagingViewModel: MessagingViewModel,
    query: MutableState<String>,
    hasSearched: MutableState<Boolean>
) {
    // The lambda reads query.value only when it runs, so remembering it keyed on just the focus
    // manager and view model still searches the latest typed text.
    val onSearch: (KeyboardActionScope) -> Unit = remember(focusManager, messagingViewModel) {
        {
            focusManager.clearFocus()
            // A one-character query such as "a" only drops focus: no search runs and hasSearched
            // keeps its old value.
            if (query.value.length >= 2) {
                messagingViewModel.searchMessagesGlobal(query.value)
                hasSearched.value = true
            }
        }
    }
    OutlinedTextField(
        value = query.value,
        onValueChange = { query.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Search all messages…") },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = onSearch),
        singleLine = true,
        shape = RoundedCornerShape(24.dp),
        colors = OutlinedTextFieldDefaults.colors(
            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
            focusedBorderColor = MaterialTheme.colorScheme.primary
        ),
        trailingIcon = {
            if (query.value.isNotEmpty()) {
                // All three resets happen together, so neither the view model's results nor the
                // searched flag stays tied to the old query.
                IconButton(onClick = {
                    query.value = ""
                    messagingViewModel.clearSearch()
                    hasSearched.value = false
                }) {
                    Icon(Icons.Default.Clear, contentDescription = "Clear")
                }
            }
        }
    )
}
