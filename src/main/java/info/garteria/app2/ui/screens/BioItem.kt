/*
 * Renders the bio row with an info icon, bound to caller-owned text and edit-mode state.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun BioItem(bio: MutableState<String>, isEditing: MutableState<Boolean>) {
    // Unlike the other rows, this passes a trailing positional false to ProfileField.
    ProfileField(
        icon = Icons.Default.Info,
        label = "Bio",
        value = bio.value,
        onValueChange = { bio.value = it },
        isEditing = isEditing.value,
        false
    )
}
