/*
 * Renders the phone row with a phone icon, bound to caller-owned text and edit-mode state.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun PhoneItem(phone: MutableState<String>, isEditing: MutableState<Boolean>) {
    // Also passes a PhoneVisualTransformation, which is constructed anew on each recomposition of
    // this row.
    ProfileField(
        icon = Icons.Default.Phone,
        label = "Phone",
        value = phone.value,
        onValueChange = { phone.value = it },
        isEditing = isEditing.value,
        visualTransformation = PhoneVisualTransformation()
    )
}
