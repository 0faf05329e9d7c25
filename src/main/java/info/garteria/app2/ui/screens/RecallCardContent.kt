/*
 * Renders one vehicle recall as a padded vertical card. A full-width header row puts the component
 * name against its severity badge. Below it come an optional description, the status line, which
 * always appears, and an optional campaign line.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import info.garteria.app2.data.model.VehicleRecall
import info.garteria.app2.ui.components.SeverityBadge

@Composable
internal fun RecallCardContent(recall: VehicleRecall) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row fills the card's width, so SpaceBetween pushes the severity badge to the right
        // edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = recall.component,
                fontWeight = FontWeight.Bold
            )
            SeverityBadge(severity = recall.severity)
        }

        // Skipped when the description is null. Otherwise it is cut to two lines with an ellipsis.
        recall.description?.let { desc ->
            Text(
                text = desc,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        // Unlike the lines around it, the status line is always drawn, in small gray text.
        Text(
            text = "Status: ${recall.status}",
            color = Color.Gray,
            fontSize = 12.sp
        )

        // Omitted when there is no campaign value. Otherwise it is the smallest text on the card,
        // at 10sp.
        recall.nhtsaCampaign?.let { campaign ->
            Text(
                text = "NHTSA: $campaign",
                color = Color.Gray,
                fontSize = 10.sp
            )
        }
    }
}
