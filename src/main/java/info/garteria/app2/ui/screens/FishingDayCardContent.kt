/*
 * Renders one fishing day's summary inside a card: a header row with a short date and a five-star
 * rating, a moon line showing the illumination rounded to a whole percent, then up to two major
 * and two minor time windows. Every value comes straight from the FishingDay passed in. The
 * composable keeps no state of its own, so what it draws depends only on that object.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import info.garteria.app2.data.model.FishingDay

/**
 * As an extension on ColumnScope, it can only be called inside a Column's content lambda, and it
 * lays its rows out in its own Column with 12dp padding.
 */
@Composable
internal fun ColumnScope.FishingDayCardContent(day: FishingDay) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header: Date and Stars
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // takeLast keeps only the last five characters of day.date, and a shorter string is
            // shown whole.
            Text(
                text = day.date.takeLast(5),
                fontWeight = FontWeight.Bold
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Filled stars come first, then faded ones make up the rest, so a rating of 3
                // draws three orange and two grey stars; the row totals five only when rating is
                // between 0 and 5.
                repeat(day.rating) {
                    Icon(
                        imageVector = Icons.Default.Star,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFFFF9800)
                    )
                }
                repeat(5 - day.rating) {
                    Icon(
                        imageVector = Icons.Default.Star,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.Gray.copy(alpha = 0.3f)
                    )
                }
            }
        }

        // Moon
        Text(
            text = "Moon: ${day.moonPhase} (${String.format("%.0f", day.moonIllumination)}%)",
            style = MaterialTheme.typography.bodySmall
        )

        // Major Period 1
        if (day.majorPeriod1Start != null && day.majorPeriod1End != null) {
            // A window is shown only when both its start and end are non-null, so a window with
            // just one end is left out entirely. Major windows are bold in the primary colour to
            // set them apart from the minor ones.
            Text(
                text = "Major: ${formatTime(day.majorPeriod1Start)} - ${formatTime(day.majorPeriod1End)}",
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary
            )
        }

        // Major Period 2
        if (day.majorPeriod2Start != null && day.majorPeriod2End != null) {
            // This check is independent of the first one, so the second major window can appear
            // even when the first is missing.
            Text(
                text = "Major: ${formatTime(day.majorPeriod2Start)} - ${formatTime(day.majorPeriod2End)}",
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary
            )
        }

        // Minor Period 1
        if (day.minorPeriod1Start != null && day.minorPeriod1End != null) {
            // Minor windows use the default text colour and weight, which marks them as less
            // important than major ones.
            Text(
                text = "Minor: ${formatTime(day.minorPeriod1Start)} - ${formatTime(day.minorPeriod1End)}",
                style = MaterialTheme.typography.bodySmall
            )
        }

        // Minor Period 2
        if (day.minorPeriod2Start != null && day.minorPeriod2End != null) {
            // When all four windows are missing, the card ends after the moon line.
            Text(
                text = "Minor: ${formatTime(day.minorPeriod2Start)} - ${formatTime(day.minorPeriod2End)}",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
