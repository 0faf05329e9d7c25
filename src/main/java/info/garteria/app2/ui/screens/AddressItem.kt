/*
 * Renders the profile's address row with a home icon, taking both its text and its edit mode from
 * state the caller owns.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AddressItem(address: MutableState<String>, isEditing: MutableState<Boolean>) {
    // Each reported edit is written back into address.
    ProfileField(
        icon = Icons.Default.Home,
        label = "Address",
        value = address.value,
        onValueChange = { address.value = it },
        isEditing = isEditing.value
    )
}
