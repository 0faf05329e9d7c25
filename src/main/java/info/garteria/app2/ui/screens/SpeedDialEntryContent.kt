/*
 * Renders one speed-dial entry as a single row: a round badge with its position, the label and
 * contact ID stacked in the middle, and a delete button. It keeps no state of its own, and
 * deletion is left to the caller through onDeleteSpeedDial.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import info.garteria.app2.data.model.SpeedDialEntry

/**
 * Declared on ColumnScope, so it can only be called from inside a Column's content.
 */
@Composable
internal fun ColumnScope.SpeedDialEntryContent(
    entry: SpeedDialEntry,
    onDeleteSpeedDial: (entryId: String) -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(12.dp),
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        // 位置を丸バッジで表示
        Box(
            Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer),
            Alignment.Center
        ) {
            // The position is turned into text with a string template, so position 3 shows as "3".
            Text(
                text = "${entry.position}",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
        }

        // Keeps a 12dp gap between the badge and the text column, which takes all remaining width
        // through its weight.
        Spacer(Modifier.width(12.dp))

        // ラベルと連絡先IDを縦並び
        Column(
            Modifier.weight(1f),
            Arrangement.Top,
            Alignment.Start
        ) {
            // When label is null the contact ID is shown instead, so an unlabelled entry shows the
            // same ID on both lines.
            Text(
                text = entry.label ?: entry.contactUserId,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = entry.contactUserId,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // Passes the entry's id, not its position or contactUserId, to the delete callback.
        IconButton({ onDeleteSpeedDial(entry.id) }) {
            Icon(imageVector = Icons.Filled.Delete, contentDescription = "Delete")
        }
    }
}
