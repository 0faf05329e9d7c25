/*
 * Supplies a composable lambda that draws an object's type label as small text on the info card.
 */
package info.garteria.app2.ui.skyview

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ObjectInfoCardLabel(
    private val typeLabel: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Draws typeLabel as given, in white at 80% opacity and 10 sp, with 8 dp horizontal and 2
        // dp vertical padding.
        Text(
                text = typeLabel,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 10.sp,
                )
    }
}
