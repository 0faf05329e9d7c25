/*
 * Draws a row of rounded bars whose heights bounce between a minimum and a maximum while playing
 * and stay at the minimum when not. EqualizerBars keeps one infinite transition and gives each bar
 * its own animated height with a different period, so the bars drift out of step;
 * CompactEqualizerBars only passes smaller sizes and three bars to it.
 */
package info.garteria.app2.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Heights are animated as plain floats taken from the Dp values and turned back into dp, so
 * minHeight and maxHeight set the range; a barCount of zero or less draws an empty row.
 */
@Composable
fun EqualizerBars(
    modifier: Modifier = Modifier,
    isPlaying: Boolean = true,
    barCount: Int = 4,
    barWidth: Dp = 3.dp,
    barSpacing: Dp = 2.dp,
    maxHeight: Dp = 16.dp,
    minHeight: Dp = 4.dp,
    color: Color = MaterialTheme.colorScheme.primary
) {
    // One transition drives every bar's animation, and it is created even when isPlaying is false.
    val infiniteTransition = rememberInfiniteTransition(label = "equalizer")
    
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(barSpacing),
        verticalAlignment = Alignment.Bottom
    ) {
        // Each half-cycle lasts 300 + 100×index ms, so with four bars they take 300, 400, 500 and
        // 600 ms; Reverse makes a full up-and-down cycle twice that.
        repeat(barCount) { index ->
            val animatedHeight by infiniteTransition.animateFloat(
                initialValue = minHeight.value,
                targetValue = maxHeight.value,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 300 + (index * 100),
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "bar$index"
            )
            
            // When paused, the animation keeps running but its value is ignored.
            val height = if (isPlaying) {
                animatedHeight.dp
            } else {
                minHeight
            }
            
            // Bottom alignment in the Row makes bars grow upward from a shared baseline.
            Box(
                modifier = Modifier
                    .width(barWidth)
                    .height(height)
                    .clip(RoundedCornerShape(1.dp))
                    .background(color)
            )
        }
    }
}

@Composable
fun CompactEqualizerBars(
    modifier: Modifier = Modifier,
    isPlaying: Boolean = true,
    color: Color = MaterialTheme.colorScheme.primary
) {
    // With three bars the half-cycles are 300, 400 and 500 ms.
    EqualizerBars(
        modifier = modifier,
        isPlaying = isPlaying,
        barCount = 3,
        barWidth = 2.dp,
        barSpacing = 1.dp,
        maxHeight = 12.dp,
        minHeight = 3.dp,
        color = color
    )
}
