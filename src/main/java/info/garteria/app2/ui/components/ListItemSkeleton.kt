/*
 * Shows a loading placeholder for one list row, built from shimmer shapes: a 40dp circle, then two
 * stacked text lines that fill the middle, then two right-aligned value lines at the end edge.
 */
package info.garteria.app2.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Declared on ColumnScope, so it can only be called inside a Column, where each call adds one
 * full-width row with 16dp padding.
 */
@Composable
fun ColumnScope.ListItemSkeleton() {
    // Placeholder row: [ Icon • Label ][ Value ]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Circle placeholder
        ShimmerCircle(
            size = 40.dp
        )

        Spacer(modifier = Modifier.width(12.dp))

        // Text lines
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The enclosing column has weight 1f, so it takes whatever width the circle, gap and
            // value column leave, which pushes the value column to the end.
            ShimmerLine(
                width = 100.dp,
                height = 16.dp
            )
            Spacer(modifier = Modifier.height(4.dp))
            ShimmerLine(
                width = 80.dp,
                height = 14.dp
            )
        }

        // Value column
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // The value column is as wide as its widest line (70dp), and End alignment
            // right-aligns the 50dp line beneath it.
            ShimmerLine(
                width = 70.dp,
                height = 16.dp
            )
            Spacer(modifier = Modifier.height(4.dp))
            ShimmerLine(
                width = 50.dp,
                height = 12.dp
            )
        }
    }
}
