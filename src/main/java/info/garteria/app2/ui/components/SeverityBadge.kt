package info.garteria.app2.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A severity ("low", "medium", "high", "critical") as a coloured label. */
@Composable
fun SeverityBadge(severity: String) {
    val color = when (severity.lowercase()) {
        "critical" -> Color(0xFFB71C1C)
        "high" -> Color(0xFFE65100)
        "medium" -> Color(0xFFF9A825)
        else -> Color(0xFF2E7D32)
    }
    Text(
        severity.uppercase(),
        color = Color.White,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.background(color, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
