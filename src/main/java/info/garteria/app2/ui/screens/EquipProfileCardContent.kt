/*
 * Renders the body of a card for one equipment profile inside the caller's column. A header row
 * pairs the display name and optional manufacturer with a badge whose content comes from
 * EquipProfileSurfaceContent. Below it, the equipment type decides which optional fields appear as
 * small text lines. Each field line is drawn only when its value is present, so a sparse profile
 * yields a shorter card.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import info.garteria.app2.data.model.EquipmentProfile
import info.garteria.app2.data.model.EquipmentType

/** Card body for one equipment profile: name, manufacturer, type badge and type-specific details. */
@Composable
internal fun ColumnScope.EquipProfileCardContent(profile: EquipmentProfile) {

        // The 12dp padding insets all card content, both the header and the detail lines.
        Column(modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start)
        {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically)
            {
                // weight(1f) makes the Row measure the badge at its natural width first and give
                // this text column all remaining width, so the badge stays pinned to the right
                // edge.
                Column(modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // A null nickname falls back to the model, so one bold title line is always
                    // drawn.
                    Text(profile.nickname ?: profile.model, fontWeight = FontWeight.Bold)
                    profile.manufacturer?.let {
                        Text(it, style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                Surface(color = MaterialTheme.colorScheme.secondaryContainer, shape = RoundedCornerShape(4.dp)) {
                    EquipProfileSurfaceContent(profile)
                }
            }
            // Separates the header row from the type-specific detail lines.
            Spacer(Modifier.height(4.dp))

            // Types without their own branch show the notes instead, cut to two lines; with null
            // notes nothing appears below the header.
            when (profile.equipmentType) {
                EquipmentType.TELESCOPE -> {
                    profile.apertureMm?.let { Text("Aperture: ${it}mm", style = MaterialTheme.typography.bodySmall) }
                    profile.focalLengthMm?.let { Text("Focal Length: ${it}mm", style = MaterialTheme.typography.bodySmall) }
                    // One decimal place is kept, so a ratio of 4.96 is shown as "f/5.0".
                    profile.focalRatio?.let { Text("f/${String.format("%.1f", it)}", style = MaterialTheme.typography.bodySmall) }
                    profile.telescopeType?.let { Text("Type: $it", style = MaterialTheme.typography.bodySmall) }
                }
                EquipmentType.CAMERA -> {
                    profile.pixelSizeUm?.let { Text("Pixel: ${it}um", style = MaterialTheme.typography.bodySmall) }
                    // Both dimensions must be present: a width of 6248 with a null height hides
                    // the whole line.
                    if (profile.resolutionX != null && profile.resolutionY != null) Text("Res: ${profile.resolutionX}x${profile.resolutionY}", style = MaterialTheme.typography.bodySmall)
                    // The sensor size follows the same rule, needing both width and height before
                    // its line is shown.
                    if (profile.sensorWidthMm != null && profile.sensorHeightMm != null) Text("Sensor: ${profile.sensorWidthMm}x${profile.sensorHeightMm}mm", style = MaterialTheme.typography.bodySmall)
                }
                EquipmentType.EYEPIECE -> {
                    profile.eyepieceFl?.let { Text("FL: ${it}mm", style = MaterialTheme.typography.bodySmall) }
                    profile.afov?.let { Text("AFOV: $it°", style = MaterialTheme.typography.bodySmall) }
                }
                EquipmentType.MOUNT -> {
                    profile.mountType?.let { Text("Type: $it", style = MaterialTheme.typography.bodySmall) }
                    // Only a true value adds a line; a mount without GOTO shows nothing rather
                    // than "No".
                    if (profile.gotoCapable) Text("GOTO: Yes", style = MaterialTheme.typography.bodySmall)
                    profile.maxPayloadKg?.let { Text("Max: ${it}kg", style = MaterialTheme.typography.bodySmall) }
                }
                else -> profile.notes?.let { Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2) }
            }
        }
}
