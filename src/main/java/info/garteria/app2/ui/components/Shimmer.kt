package info.garteria.app2.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp

/** A round placeholder (an avatar or icon still loading). */
@Composable
fun ShimmerCircle(size: Dp) =
    Box(Modifier.size(size).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant))

/** A placeholder for a line of text still loading. */
@Composable
fun ShimmerLine(width: Dp, height: Dp) =
    Box(Modifier.size(width, height).clip(RoundedCornerShape(height / 4)).background(MaterialTheme.colorScheme.surfaceVariant))
