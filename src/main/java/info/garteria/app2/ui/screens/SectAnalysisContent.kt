/*
 * Renders a precomputed sect analysis as a read-only card and holds no state of its own. A padded
 * column shows a bold heading, then three rows of label/value pairs. Each row splits its width
 * evenly between two columns. Planet values are prefixed with a glyph looked up by name in
 * OfflineEphemeris.PLANET_SYMBOLS, and Mercury's sect is shown as its raw string.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import info.garteria.app2.ui.skyview.OfflineEphemeris

/**
 * Shows whether the chart is diurnal or nocturnal and which planets take each sect role.
 */
@Composable
internal fun SectAnalysisContent(
    sectAnalysis: OfflineEphemeris.SectAnalysis
) {
    // The let block only rebinds the non-null parameter to the shorter name sa; no null handling
    // happens here.
    sectAnalysis.let { sa ->
        Column(modifier = Modifier.padding(16.dp)) {
            // The heading is chosen solely from isDayChart, so the sect-role names below are shown
            // exactly as supplied and are not derived from the heading.
            Text(
                if (sa.isDayChart) "☉ Day Sect (Diurnal)" else "☽ Night Sect (Nocturnal)",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(8.dp))
            // Giving both columns weight(1f) splits the row width evenly, so the two entries stay
            // aligned whatever their text length.
            Row(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Sect Light", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    // A name that is not a key in PLANET_SYMBOLS falls back to an empty symbol, so
                    // the value renders as a leading space followed by the name.
                    Text(
                        "${OfflineEphemeris.PLANET_SYMBOLS[sa.sectLight] ?: ""} ${sa.sectLight}",
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text("Mercury's Sect", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    // This value gets no symbol lookup, because mercurySect is displayed as a
                    // free-form string.
                    Text(sa.mercurySect, fontWeight = FontWeight.SemiBold)
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Sect Benefic", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    // The value colours are fixed ARGB literals rather than theme colours, so they
                    // stay the same across light and dark schemes.
                    Text(
                        "${OfflineEphemeris.PLANET_SYMBOLS[sa.sectBenefic] ?: ""} ${sa.sectBenefic}",
                        color = Color(0xFF4CAF50)
                    )
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text("Sect Malefic", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    Text(
                        "${OfflineEphemeris.PLANET_SYMBOLS[sa.sectMalefic] ?: ""} ${sa.sectMalefic}",
                        color = Color(0xFFFF5722)
                    )
                }
            }
            // This spacer is half the earlier gap, so the contra-sect row sits closer to the sect
            // row above it.
            Spacer(Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Contra-Sect Benefic", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    // The same lookup and empty fallback as the sect roles apply to both
                    // contra-sect names.
                    Text(
                        "${OfflineEphemeris.PLANET_SYMBOLS[sa.contraSectBenefic] ?: ""} ${sa.contraSectBenefic}",
                        color = Color(0xFF8BC34A)
                    )
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text("Contra-Sect Malefic", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    Text(
                        "${OfflineEphemeris.PLANET_SYMBOLS[sa.contraSectMalefic] ?: ""} ${sa.contraSectMalefic}",
                        color = Color(0xFFE91E63)
                    )
                }
            }
        }
    }
}
