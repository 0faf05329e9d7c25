/*
 * Builds the detail card for one VehicleTrip as a single padded column with these sections from
 * top to bottom: the trip type as a title, the start and end addresses, three groups of stats, and
 * counts of harsh driving events. Below those come a colored driving score, idle time, notes and
 * the start and end times. Most optional fields are shown only when non-null, so their rows can
 * hold fewer cells. Each labeled value goes through TripStat, and both timestamps go through the
 * shared dateTimeFormat.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.TripOrigin
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import info.garteria.app2.data.model.VehicleTrip
import java.util.Date

/**
 * Card content for a single trip: addresses, stats, driving score, notes and timestamps.
 */

@Composable
fun ColumnScope.TripDetailContent(trip: VehicleTrip) {
    // The inner Column gives the whole block one 12dp padding, whatever ColumnScope receiver this
    // is called in.
    Column(modifier = Modifier.padding(12.dp)) {
        // replaceFirstChar uppercases only the first character, so "commute" becomes "Commute" and
        // the rest stays as stored.
        Text(
            trip.tripType.replaceFirstChar { it.uppercase() },
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))

        // Start address (green)
        trip.startAddress?.let { addr ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // A null contentDescription marks the icon as decorative, leaving the address text
                // to carry the meaning.
                Icon(
                    imageVector = Icons.Filled.TripOrigin,
                    contentDescription = null,
                    tint = Color(0xFF4CAF50),
                    modifier = Modifier.size(16.dp)
                )
                Spacer(Modifier.width(4.dp))
                Text(addr, fontSize = 12.sp)
            }
        }

        // End address (red)
        trip.endAddress?.let { addr ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    imageVector = Icons.Filled.Place,
                    contentDescription = null,
                    tint = Color(0xFFF44336),
                    modifier = Modifier.size(16.dp)
                )
                Spacer(Modifier.width(4.dp))
                Text(addr, fontSize = 12.sp)
            }
        }

        Spacer(Modifier.height(8.dp))
        Divider()
        Spacer(Modifier.height(8.dp))

        // Stats row 1: Distance / Duration / Avg Speed
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Distance and duration always appear; when avgSpeedMph is null, SpaceEvenly spreads
            // the remaining two cells across the width.
            TripStat("Distance", trip.distanceLabel)
            TripStat("Duration", trip.durationLabel)
            // toInt truncates rather than rounds, so 42.9 shows as "42 mph".
            trip.avgSpeedMph?.let { TripStat("Avg Speed", "${it.toInt()} mph") }
        }

        Spacer(Modifier.height(8.dp))

        // Stats row 2: Max Speed / Fuel Used / Efficiency
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // If all three values are null, this row is empty but the 8dp spacer above it still
            // takes space.
            trip.maxSpeedMph?.let { TripStat("Max Speed", "${it.toInt()} mph") }
            // String.format uses the default locale, so 1.234 shows as "1.23 gal" in English but
            // uses a comma in locales with decimal commas.
            trip.fuelUsedGal?.let { TripStat("Fuel Used", "%.2f gal".format(it)) }
            trip.fuelEfficiencyMpg?.let { TripStat("Efficiency", "%.1f mpg".format(it)) }
        }

        // Stats row 3: EV-specific (only shown when relevant)
        if (trip.evEnergyKwh != null || trip.evEfficiencyMiKwh != null) {
            // The spacer is inside the condition, so no extra gap is left when neither EV value
            // exists.
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                trip.evEnergyKwh?.let { TripStat("Energy", "%.1f kWh".format(it)) }
                trip.evEfficiencyMiKwh?.let { TripStat("EV Eff.", "%.1f mi/kWh".format(it)) }
            }
        }

        Spacer(Modifier.height(8.dp))
        Divider()
        Spacer(Modifier.height(8.dp))

        // Aggression row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The three counts always show, including zeros, as plain numbers with no unit.
            TripStat("Hard Brakes", "${trip.hardBrakes}")
            TripStat("Hard Accels", "${trip.hardAccels}")
            TripStat("Sharp Turns", "${trip.sharpTurns}")
        }

        // Driving score — color: green ≥80, yellow ≥60, red <60
        trip.drivingScore?.let { score ->
            Spacer(Modifier.height(8.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text("Driving Score: ", fontSize = 14.sp)
                Text(
                    "${score.toInt()}",
                    color = when {
                        // The branches are tested top down on the unrounded score: 80.0 is green,
                        // 79.9 is yellow but displays "79", and 59.9 is red and displays "59".
                        score >= 80 -> Color(0xFF4CAF50)
                        score >= 60 -> Color(0xFFFFC107)
                        else -> Color(0xFFF44336)
                    },
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Idle time
        if (trip.idleTimeSec > 0) {
            // The line appears only for positive idle time, and the figure is idleTimeSec divided
            // by 60, so it is in minutes.
            Text(
                "Idle time: ${trip.idleTimeSec / 60}m",
                color = Color.Gray,
                fontSize = 12.sp
            )
        }

        // Notes
        trip.notes?.let { note ->
            Spacer(Modifier.height(4.dp))
            // Any non-null note shows, even an empty one.
            Text("Notes: $note", color = Color.Gray, fontSize = 12.sp)
        }

        // Timestamps
        Spacer(Modifier.height(4.dp))
        // Date takes startAt as milliseconds since the epoch, so that unit must match how trips
        // are stored.
        Text(
            "Started: ${dateTimeFormat.format(Date(trip.startAt))}",
            color = Color.Gray,
            fontSize = 10.sp
        )
        // A trip whose endAt is null shows only the Started line.
        trip.endAt?.let { end ->
            Text(
                "Ended: ${dateTimeFormat.format(Date(end))}",
                color = Color.Gray,
                fontSize = 10.sp
            )
        }
    }
}
