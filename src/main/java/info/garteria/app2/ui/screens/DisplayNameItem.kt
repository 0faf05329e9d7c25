/*
 * Renders the display-name row with a badge icon, bound to caller-owned text and edit-mode state.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DisplayNameItem(
    displayName: MutableState<String>,
    isEditing: MutableState<Boolean>
) {
    // The edit flag is read here, so changing it recomposes this row.
    ProfileField(
        icon = Icons.Default.Badge,
        label = "Display Name",
        value = displayName.value,
        onValueChange = { displayName.value = it },
        isEditing = isEditing.value
    )
}
