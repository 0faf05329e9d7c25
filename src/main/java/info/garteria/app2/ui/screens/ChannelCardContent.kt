/*
 * Draws one channel row inside a column. The row holds a 40 dp rounded badge, then the name
 * filling the remaining width, then a play icon only when isSelected is true. isSelected also sets
 * the badge background, the colour of the fallback number and the weight of the name, so a
 * selected card stands out even when a logo covers the badge.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import info.garteria.app2.data.model.TvChannel

// Content of a channel card: logo (or channel number), name and a play marker for the selected channel.
@Composable
internal fun ColumnScope.ChannelCardContent(isSelected: Boolean, channel: TvChannel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge is clipped before its background is painted, so both the colour and any loaded
        // logo get the 8 dp rounded corners.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (isSelected) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.surfaceVariant
                ),
            contentAlignment = Alignment.Center
        ) {
            // The number is shown only when iconPublicUrl is null; any non-null value, loadable or
            // not, goes to AsyncImage instead.
            if (channel.iconPublicUrl != null) {
                AsyncImage(
                    model = channel.iconPublicUrl,
                    contentDescription = channel.name,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // White text matches the primary background of a selected badge, and
                // onSurfaceVariant matches the surfaceVariant background otherwise, so each text
                // colour must change together with its background.
                Text(
                    text = channel.number.toString(),
                    color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the name all the width left after the badge, the spacer and the
        // optional icon; one line with an ellipsis keeps a long name from pushing the play icon
        // off the row.
        Text(
            text = channel.name,
            modifier = Modifier.weight(1f),
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium
        )
        // The icon has no content description, so it only marks the selection visually.
        if (isSelected) {
            Icon(
                Icons.Default.PlayArrow,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
