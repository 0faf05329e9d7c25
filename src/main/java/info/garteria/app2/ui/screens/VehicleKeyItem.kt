/*
 * Draws one access key as a horizontal row: a key icon, a text column with the label, the type and
 * an optional last-used time, and a revoke button for active keys only. Clicking that button runs
 * a RevokeAccessKey built from the view model and key, so any change goes through the view model.
 * The ColumnScope receiver means it can only be called inside a Column.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import info.garteria.app2.data.model.VehicleAccessKey
import info.garteria.app2.viewmodels.VehicleViewModel
import java.util.Date

// --- Tessera chiave (Access Key) ---

@Composable
internal fun ColumnScope.VehicleKeyItem(key: VehicleAccessKey, model: VehicleViewModel) {
    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Green tint for active keys, gray otherwise; the null content description leaves the icon
        // out of accessibility announcements.
        Icon(Icons.Default.Key, null, modifier = Modifier.size(24.dp),
            tint = if (key.isActive) Color(0xFF4CAF50) else Color.Gray)
        Spacer(Modifier.width(8.dp))
        // Weight 1f gives the text column all the width left after the icon, which pushes the
        // revoke button to the row's end.
        Column(Modifier
            .weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // When label is null, the key type shows here in bold and again on the gray line
            // below.
            Text(text = key.label ?: key.keyType, fontWeight = FontWeight.Bold)
            Text(text = key.keyType, color = Color.Gray, fontSize = 12.sp)
            key.lastUsedAt?.let {
                // Date(Long) reads lastUsedAt as milliseconds since the epoch; this whole line is
                // left out when lastUsedAt is null.
                Text("Last used: ${dateTimeFormat.format(Date(it))}", color = Color.Gray, fontSize = 10.sp)
            }
        }
        // The click handler is remembered with model and key as keys, so one instance is reused
        // across recompositions and rebuilt only when either changes.
        if (key.isActive) {
            // Only active keys can be revoked
            IconButton(onClick = remember(model, key) { RevokeAccessKey(model, key) }, modifier = Modifier.size(32.dp)) {
                Icon(Icons.Default.Remove, null, modifier = Modifier.size(20.dp), tint = Color.Gray)
            }
        }
    }
}
