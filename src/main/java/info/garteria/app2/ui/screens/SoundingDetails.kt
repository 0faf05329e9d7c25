/*
 * Shows the expanded details of one ionosphere sounding inside an ionogram card. SoundingDetails
 * keeps the sounding it was built with, and its Content draws a divider, then two rows of labelled
 * chips, then location and source text, and finally an image indicator. Each chip and the
 * indicator appear only when their field is non-null, so the layout shrinks for sparse soundings.
 * Numbers use fixed decimals; for example, a muf3000 of 14.567 gives "14.57 MHz" and an hmE of
 * 105.4 gives "105 km".
 */
package info.garteria.app2.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import info.garteria.app2.data.model.IonosphereSounding

/**
 * Detail content for a selected sounding - MUF chips, frequencies, location, source.
 * Shown as the animated expandable section of an ionogram card.
 */
internal class SoundingDetails(
    private val sounding: IonosphereSounding
) {
    /**
     * Content is an extension on AnimatedVisibilityScope, so it can only be called from inside an
     * AnimatedVisibility content block; the body never uses that scope directly. The sounding is
     * fixed at construction, so showing a different one needs a new SoundingDetails.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Top padding sets this section apart from the card content above it; children stack from
        // the top and align to the start edge.
        Column(
            modifier = Modifier.padding(top = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HorizontalDivider()
            // The gap keeps the first chip row off the divider.
            Spacer(Modifier.height(8.dp))

            // MUF info row
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                // MUF(3000) - Maximum Usable Frequency for 3000 km propagation
                sounding.muf3000?.let { muf ->
                    DataChip("MUF(3000)", "%.2f MHz".format(muf))
                }
                // M(3000)F2 - MUF factor for F2 layer propagation
                sounding.m3000F2?.let { m ->
                    DataChip("M(3000)F2", "%.2f".format(m))
                }
                // TEC - Total Electron Content
                sounding.tec?.let { tec ->
                    DataChip("TEC", "%.1f TECU".format(tec))
                }
            }

            // This gap is drawn even when muf3000, m3000F2 and tec are all null and the row above
            // is empty.
            Spacer(Modifier.height(4.dp))

            // Frequency info row
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                // foF1 - Critical frequency of F1 layer
                sounding.fof1?.let { f ->
                    DataChip("foF1", "%.2f MHz".format(f))
                }
                // foEs - Critical frequency of sporadic E layer
                sounding.foes?.let { f ->
                    DataChip("foEs", "%.2f MHz".format(f))
                }
                // hmE - Height of maximum electron density of E layer
                sounding.hme?.let { h ->
                    DataChip("hmE", "%.0f km".format(h))
                }
            }

            // The plain format calls use the default locale, so a latitude of 48.1234 shows as
            // "48.12" or "48,12" depending on the device.
            Spacer(Modifier.height(4.dp))

            // Location info
            Text(
                "Location: %.2f, %.2f".format(sounding.lat, sounding.lon),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )

            // Source info
            Text(
                "Source: ${sounding.source}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )

            // Ionogram image indicator
            sounding.ionogramUrl?.let {
                // The spacer sits inside let, so the extra gap appears only together with the
                // indicator. Only the presence of ionogramUrl matters here; its value is never
                // read.
                Spacer(Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon has no content description because the text beside it carries the
                    // meaning.
                    Icon(
                        Icons.Default.Image,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        "Ionogram image available",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}
