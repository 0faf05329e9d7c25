/*
 * Renders the details of one space weather alert as a padded column. It shows an optional
 * description and impacts text, then a full-width row with the issue time and, when present, the
 * expiry time. The alert is set at construction, and the composable reads only from it.
 */
package info.garteria.app2.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import info.garteria.app2.data.model.SpaceWeatherAlert

internal class SpaceWeatherAlertDetails(
    private val alert: SpaceWeatherAlert,
) {
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        Column(modifier = Modifier.padding(top = 8.dp)) {
            // A null description or null impacts skips that Text entirely, so no blank line is
            // left.
            alert.description?.let {
                Text(text = it, style = MaterialTheme.typography.bodyMedium)
            }
            alert.impacts?.let {
                Text(
                    text = "Impacts: $it",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // SpaceBetween puts the issued label at the start and the expiry label at the end.
            // With no expiry, only the issued label shows, at the start.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The issue time is shown unconditionally, formatted through fmtTs, unlike the
                // optional fields around it.
                Text(
                    text = "Issued: ${fmtTs(alert.issuedAt)}",
                    style = MaterialTheme.typography.labelSmall,
                )
                alert.expiresAt?.let { expires ->
                    Text(
                        text = "Expires: ${fmtTs(expires)}",
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
