/*
 * Shows how many search results the current messaging UI state holds, as a small muted label
 * inside a lazy list item.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import info.garteria.app2.viewmodels.MessagingUiState

@Composable
internal fun LazyItemScope.ResultCountItem(uiState: State<MessagingUiState>) {
    // Adds an 's' for every count except 1, so 0 gives "0 results" and 1 gives "1 result".
    Text(
        text = "${uiState.value.searchResults.size} result${if (uiState.value.searchResults.size != 1) "s" else ""}",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium
    )
}
