/*
 * Renders one row per planet in the conditions map, in name order, showing the planet's symbol and
 * name followed by colored chips for each condition that applies. A planet that has no set flags
 * and no phasis gets no row at all. The class keeps the map and is called like a composable
 * function. Each chip's body comes from planetTagContent, given the tag's label and color.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import info.garteria.app2.ui.skyview.OfflineEphemeris

internal class PlanetConditionsContent(private val conditions: Map<String, OfflineEphemeris.PlanetaryCondition>) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(Modifier.padding(16.dp)) {
            // Sorting by key gives an alphabetical order, so "Mars" comes before "Venus" whatever
            // order the map iterates in.
            val sortedPlanets = conditions.entries.sortedBy { it.key }
            sortedPlanets.forEach { (planet, cond) ->
                val tags = buildList {
                    // Chips appear in the order of these checks, from Cazimi first to Besieged
                    // last.
                    if (cond.isCazimi) add("Cazimi" to Color(0xFFFFD700))
                    if (cond.isCombust) add("Combust" to Color(0xFFD32F2F))
                    if (cond.isUnderBeams) add("Under Beams" to Color(0xFFFF9800))
                    // The nullable phasis value becomes the chip text itself. A null value adds no
                    // chip.
                    cond.phasis?.let { add(it to Color(0xFF2196F3)) }
                    // Oriental and Occidental are checked separately and share one purple, so both
                    // chips appear if both flags are set.
                    if (cond.isOriental) add("Oriental" to Color(0xFF7E57C2))
                    if (cond.isOccidental) add("Occidental" to Color(0xFF7E57C2))
                    if (cond.isBonified) add("Bonified" to Color(0xFF4CAF50))
                    if (cond.isMaltreated) add("Maltreated" to Color(0xFFD32F2F))
                    if (cond.isBesieged) add("Besieged" to Color(0xFFFF5722))
                }
                // Planets whose tag list is empty are skipped entirely.
                if (tags.isNotEmpty()) {
                    Row(
                        modifier = Modifier.padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // A planet missing from PLANET_SYMBOLS gets an empty symbol, so its label
                        // begins with a space.
                        val symbol = OfflineEphemeris.PLANET_SYMBOLS[planet] ?: ""
                        // The fixed 100dp width lines up the chip rows across planets.
                        Text(
                            "$symbol $planet",
                            modifier = Modifier.width(100.dp),
                            fontWeight = FontWeight.SemiBold
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each chip is filled with its tag color at 15% alpha and bordered
                            // with the same color at 40% alpha.
                            tags.forEach { (label, color) ->
                                Surface(
                                    shape = RoundedCornerShape(4.dp),
                                    color = color.copy(alpha = 0.15f),
                                    border = BorderStroke(1.dp, color.copy(alpha = 0.4f)),
                                    content = { planetTagContent(label, color) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
