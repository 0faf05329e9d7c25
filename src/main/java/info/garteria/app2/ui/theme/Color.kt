/*
 * Fixed, fully opaque 0xAARRGGBB color constants that Theme.kt combines into the light and dark
 * color schemes and the outlined text field colors.
 */
package info.garteria.app2.ui.theme

import androidx.compose.ui.graphics.Color

val YpitOrange = Color(0xFFEF6C00)
val YpitOrangeDark = Color(0xFFE65100)
val YpitOrangeLight = Color(0xFFFFCC80)

val YpitCyan = Color(0xFF00BCD4)
val YpitCyanDark = Color(0xFF00ACC1)
val YpitCyanLight = Color(0xFF80DEEA)

val YpitOrange80 = Color(0xFFFFB74D)
val YpitOrangeGrey80 = Color(0xFFFFCC80)
val YpitCyan80 = Color(0xFF4DD0E1)



val YpitOrange40 = Color(0xFFEF6C00)
val YpitOrangeGrey40 = Color(0xFFE65100)
val YpitCyan40 = Color(0xFF00ACC1)

/**
 * The Mocha tones supply the light scheme's background, surfaces and outlines, and the light-mode
 * text field colors.
 */
val MochaLight = Color(0xFFF5EDE6)
val MochaLightVariant = Color(0xFFEDE5DD)
val MochaDark = Color(0xFF5D4E42)
val MochaDarkVariant = Color(0xFF4A3F35)
val MochaMedium = Color(0xFF8B7355)
val MochaSurface = Color(0xFFFAF6F2)
val MochaSurfaceVariant = Color(0xFFEFE7DF)
