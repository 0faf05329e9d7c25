/*
 * Renders the email row with an email icon, bound to caller-owned text and edit-mode state.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun EmailItem(email: MutableState<String>, isEditing: MutableState<Boolean>) {
    // Each value ProfileField reports replaces email.value as a whole string.
    ProfileField(
        icon = Icons.Default.Email,
        label = "Email",
        value = email.value,
        onValueChange = { email.value = it },
        isEditing = isEditing.value
    )
}
