/*
 * Shows a location icon whose style reflects whether location is on: a filled icon in the theme's
 * primary color when enabled, otherwise an outlined icon in onSurfaceVariant.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun LocationIconContent(locationEnabled: Boolean) {
    val icon = if (locationEnabled) Icons.Filled.LocationOn else Icons.Outlined.LocationOn
    val tint = if (locationEnabled) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    
    // The null content description marks the icon as decorative, so screen readers skip it.
    Icon(
        imageVector = icon,
        contentDescription = null,
        tint = tint
    )
}
