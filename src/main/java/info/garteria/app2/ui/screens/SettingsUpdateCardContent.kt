/*
 * Renders the body of a settings card for one vehicle software update: a header row with target
 * version and status, optional source-version and release-notes lines, and a progress bar shown
 * only mid-download.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import info.garteria.app2.data.model.VehicleSoftwareUpdate

@Composable
internal fun ColumnScope.SettingsUpdateCardContent(update: VehicleSoftwareUpdate) {
    Column(modifier = Modifier.padding(12.dp)) {
        // SpaceBetween pushes the version to the left edge and the status to the right edge of the
        // full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("v" + update.versionTo, fontWeight = FontWeight.Bold)
            Text(update.status, color = Color.Gray, fontSize = 12.sp)
        }
        // A null versionFrom or releaseNotes skips its line entirely rather than showing it empty.
        update.versionFrom?.let {
            Text("From: v$it", fontSize = 12.sp)
        }
        update.releaseNotes?.let {
            // Notes are cut at three lines with an ellipsis, so the card keeps a bounded height.
            Text(
                it,
                fontSize = 12.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Progress bar only while a download is under way
        if (update.downloadPct in 1 until 100) {
            // Shown for downloadPct 1 through 99, so 0 and 100 hide it; the progress lambda is
            // remembered and rebuilt only when a different update value arrives.
            LinearProgressIndicator(
                progress = remember<() -> Float>(update) { { update.progressPercent() } },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
            )
        }
    }
}
