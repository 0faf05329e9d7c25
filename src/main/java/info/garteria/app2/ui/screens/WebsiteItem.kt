/*
 * Renders the website row with a globe icon, bound to caller-owned text and edit-mode state.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun WebsiteItem(website: MutableState<String>, isEditing: MutableState<Boolean>) {
    // The lambda writes each edit back into website, which the caller also holds.
    ProfileField(
        icon = Icons.Default.Language,
        label = "Website",
        value = website.value,
        onValueChange = { website.value = it },
        isEditing = isEditing.value
    )
}
