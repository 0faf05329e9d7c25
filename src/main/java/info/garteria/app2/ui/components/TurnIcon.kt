/*
 * Draws a navigation turn icon on a Compose Canvas: a filled background circle, then an arrow or
 * symbol picked by the integer sign. TurnIcon sizes the circle and builds one round-capped stroke,
 * then hands both colors and the stroke to a single private DrawScope helper. Each helper places
 * its shape using fractions of the canvas width and height, so the whole icon scales with the size
 * parameter.
 */
package info.garteria.app2.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/**
 * 经典转向图标（尖头箭头 + 独立圆形背景）。
 */
@Composable
fun TurnIcon(
    sign: Int,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    backgroundColor: Color = Color(0xFF4285F4),
    arrowColor: Color = Color.White
) {
    Canvas(modifier = modifier.size(size)) {
        val cx = this.size.width / 2f
        val cy = this.size.height / 2f
        // minDimension keeps the circle inside a non-square canvas, but the helpers still scale
        // their shapes by width and height separately.
        val radius = this.size.minDimension / 2f
        drawCircle(backgroundColor, radius = radius, center = Offset(cx, cy))
        // The stroke is 18% of the radius; at the default 48.dp the radius is 24.dp, giving a
        // 4.32.dp line.
        val sw = radius * 0.18f
        val stroke = Stroke(width = sw, cap = StrokeCap.Round, join = StrokeJoin.Round)

        // Negative signs draw left-hand shapes and positive ones right-hand shapes: ±1, ±2 and ±3
        // turn 45°, 90° and 135°. ±7 draws a keep arrow, and -98, -8 and 8 draw a U-turn. 6, 4 and
        // 5 draw the roundabout, finish and via symbols. Any other value, and 0, draws the
        // straight arrow.
        when (sign) {
            0 -> drawStraightArrow(arrowColor, stroke)
            -1, -2, -3, 1, 2, 3 -> drawTurnArrow(arrowColor, stroke, when (sign) {
                -1 -> -45f; -2 -> -90f; -3 -> -135f
                1 -> 45f; 2 -> 90f; 3 -> 135f
                else -> 0f
            })
            -7, 7 -> drawKeepArrow(arrowColor, stroke, isLeft = sign < 0)
            -98, -8, 8 -> drawUturnArrow(arrowColor, stroke, isLeft = sign < 0)
            6 -> drawRoundaboutIcon(arrowColor, stroke)
            4 -> drawFinishIcon(arrowColor, stroke)
            5 -> drawViaIcon(arrowColor, stroke)
            else -> drawStraightArrow(arrowColor, stroke)
        }
    }
}

/**
 * The shaft runs from 78% up to 22% of the height, and both head strokes slant down 18% of the
 * width from the tip.
 */
private fun DrawScope.drawStraightArrow(color: Color, stroke: Stroke) {
    val cx = size.width / 2f; val ty = size.height * 0.22f; val by = size.height * 0.78f
    val w = size.width * 0.18f
    drawLine(color, Offset(cx, by), Offset(cx, ty), stroke.width, StrokeCap.Round)
    drawLine(color, Offset(cx, ty), Offset(cx - w, ty + w), stroke.width, StrokeCap.Round)
    drawLine(color, Offset(cx, ty), Offset(cx + w, ty + w), stroke.width, StrokeCap.Round)
}

/**
 * The angle is measured clockwise from straight up, so x adds sin and y subtracts cos. The shaft
 * rises from the bottom to the centre, then bends toward the tip.
 */
private fun DrawScope.drawTurnArrow(color: Color, stroke: Stroke, angleDegrees: Float) {
    val cx = size.width / 2f; val cy = size.height / 2f
    val path = Path().apply {
        moveTo(cx, size.height * 0.78f)
        lineTo(cx, cy)
        // Example: 90° gives sin 1 and cos 0, so the tip sits 32% of the width right of centre, at
        // centre height.
        val ex = cx + size.width * 0.32f * sin(Math.toRadians(angleDegrees.toDouble())).toFloat()
        val ey = cy - size.height * 0.32f * cos(Math.toRadians(angleDegrees.toDouble())).toFloat()
        lineTo(ex, ey)
    }
    drawPath(path, color, style = stroke)
    val tipX = cx + size.width * 0.32f * sin(Math.toRadians(angleDegrees.toDouble())).toFloat()
    val tipY = cy - size.height * 0.32f * cos(Math.toRadians(angleDegrees.toDouble())).toFloat()
    val w = size.width * 0.14f
    // The head is drawn as an upward chevron and turned about the tip by the same angle. Compose
    // rotates clockwise for positive degrees, which matches the sin/cos convention above.
    rotate(angleDegrees, Offset(tipX, tipY)) {
        drawLine(color, Offset(tipX, tipY), Offset(tipX - w, tipY + w), stroke.width, StrokeCap.Round)
        drawLine(color, Offset(tipX, tipY), Offset(tipX + w, tipY + w), stroke.width, StrokeCap.Round)
    }
}

private fun DrawScope.drawKeepArrow(color: Color, stroke: Stroke, isLeft: Boolean) {
    val cx = size.width / 2f
    // The shaft leans 12% of the width toward the chosen side, and the head is tilted 20° the same
    // way.
    val dx = if (isLeft) -size.width * 0.12f else size.width * 0.12f
    val angle = if (isLeft) -20f else 20f
    val path = Path().apply {
        moveTo(cx, size.height * 0.78f)
        lineTo(cx + dx, size.height * 0.22f)
    }
    drawPath(path, color, style = stroke)
    val tipX = cx + dx; val tipY = size.height * 0.22f; val w = size.width * 0.14f
    rotate(angle, Offset(tipX, tipY)) {
        drawLine(color, Offset(tipX, tipY), Offset(tipX - w, tipY + w), stroke.width, StrokeCap.Round)
        drawLine(color, Offset(tipX, tipY), Offset(tipX + w, tipY + w), stroke.width, StrokeCap.Round)
    }
}

private fun DrawScope.drawUturnArrow(color: Color, stroke: Stroke, isLeft: Boolean) {
    val cx = size.width / 2f; val r = size.width * 0.18f
    // The U-turn starts on the side away from the turn and ends on the turn side, each leg 18% of
    // the width from centre.
    val sx = if (isLeft) cx + r else cx - r; val ex = if (isLeft) cx - r else cx + r
    val path = Path().apply {
        moveTo(sx, size.height * 0.78f)
        lineTo(sx, size.height * 0.38f)
        // The oval spans 22% to 54% of the height, so its ends sit at 38%, where the rising leg
        // stops. The left arc sweeps -180° from 0°, and the right arc sweeps +180° from 180°. Both
        // pass over the top.
        if (isLeft) addArc(Rect(ex, size.height * 0.22f, sx, size.height * 0.54f), 0f, -180f)
        else addArc(Rect(sx, size.height * 0.22f, ex, size.height * 0.54f), 180f, 180f)
        lineTo(ex, size.height * 0.62f)
    }
    drawPath(path, color, style = stroke)
    val w = size.width * 0.14f
    val ey = size.height * 0.62f
    // Both arms rise from the tip at 62% height, so this head points downward.
    drawLine(color, Offset(ex, ey), Offset(ex - w, ey - w), stroke.width, StrokeCap.Round)
    drawLine(color, Offset(ex, ey), Offset(ex + w, ey - w), stroke.width, StrokeCap.Round)
}

private fun DrawScope.drawRoundaboutIcon(color: Color, stroke: Stroke) {
    val cx = size.width / 2f; val cy = size.height / 2f
    // The ring's radius is 20% of the width, and the entry line climbs from 78% of the height to
    // the ring's bottom edge.
    val ro = size.width * 0.20f
    drawCircle(color, radius = ro, center = Offset(cx, cy), style = stroke)
    drawLine(color, Offset(cx, size.height * 0.78f), Offset(cx, cy + ro), stroke.width, StrokeCap.Round)
    val aw = size.width * 0.10f
    // 0.7 × ro puts this point near the ring's upper-right 45° point, since cos 45° ≈ 0.707. Two
    // short lines from it form a corner marker.
    val ax = cx + ro * 0.7f; val ay = cy - ro * 0.7f
    drawLine(color, Offset(ax, ay), Offset(ax + aw, ay), stroke.width, StrokeCap.Round)
    drawLine(color, Offset(ax, ay), Offset(ax, ay + aw), stroke.width, StrokeCap.Round)
}

private fun DrawScope.drawFinishIcon(color: Color, stroke: Stroke) {
    val cx = size.width / 2f; val cy = size.height / 2f
    // The ring and dot are centred 10% of the height above the middle. A stem then runs from 5%
    // below the middle down to 78%.
    drawCircle(color, radius = size.width * 0.15f, center = Offset(cx, cy - size.height * 0.1f), style = stroke)
    drawCircle(color, radius = size.width * 0.05f, center = Offset(cx, cy - size.height * 0.1f))
    drawLine(color, Offset(cx, cy + size.height * 0.05f), Offset(cx, size.height * 0.78f), stroke.width, StrokeCap.Round)
}

private fun DrawScope.drawViaIcon(color: Color, stroke: Stroke) {
    val cx = size.width / 2f; val cy = size.height / 2f
    // A filled dot of 12% radius sits inside a concentric 20% outline ring.
    drawCircle(color, radius = size.width * 0.12f, center = Offset(cx, cy))
    drawCircle(color, radius = size.width * 0.20f, center = Offset(cx, cy), style = stroke)
}
