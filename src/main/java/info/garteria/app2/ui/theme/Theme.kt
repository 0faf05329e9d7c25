/*
 * YpitApp2Theme picks one color scheme, keeps the status bar in step with it, and wraps the
 * content in MaterialTheme with the shared Typography. The scheme is a wallpaper-based dynamic one
 * only when the caller asks for it on Android 12 or later. Otherwise it is one of two fixed
 * schemes built from the Color.kt constants. ypitTextFieldColors must run inside that theme,
 * because in dark mode it reads roles from MaterialTheme.colorScheme.
 */
package info.garteria.app2.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Orange primary with cyan secondary and tertiary on near-black. Background and surface share one
 * color, and the outline is the orange primary at half opacity. Roles not listed keep their
 * Material defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = YpitOrange80,
    onPrimary = Color(0xFF4A2800),
    primaryContainer = YpitOrangeDark,
    onPrimaryContainer = YpitOrangeLight,
    secondary = YpitCyan80,
    onSecondary = Color(0xFF003545),
    secondaryContainer = YpitCyanDark,
    onSecondaryContainer = YpitCyanLight,
    tertiary = YpitCyan80,
    onTertiary = Color(0xFF003545),
    background = Color(0xFF1A1A1A),
    onBackground = Color(0xFFE6E1E5),
    surface = Color(0xFF1A1A1A),
    onSurface = Color(0xFFE6E1E5),
    surfaceVariant = Color(0xFF2D2D2D),
    onSurfaceVariant = YpitCyan80,
    outline = YpitOrange80.copy(alpha = 0.5f),
    outlineVariant = Color(0xFF3D3D3D)
)

/**
 * Orange primary on warm Mocha neutrals. Unlike the dark scheme, it also sets three
 * surfaceContainer roles and uses the dark Mocha tone with white content for primaryContainer.
 */
private val LightColorScheme = lightColorScheme(
    primary = YpitOrange,
    onPrimary = Color.White,
    primaryContainer = MochaDark,
    onPrimaryContainer = Color.White,
    secondary = YpitCyan,
    onSecondary = Color.White,
    secondaryContainer = YpitCyanLight,
    onSecondaryContainer = YpitCyanDark,
    tertiary = YpitCyan40,
    onTertiary = Color.White,
    background = MochaLight,
    onBackground = Color(0xFF1C1B1F),
    surface = MochaSurface,
    onSurface = Color(0xFF1C1B1F),
    surfaceVariant = MochaSurfaceVariant,
    onSurfaceVariant = MochaDark,
    outline = MochaMedium,
    outlineVariant = MochaLightVariant,
    surfaceContainer = MochaLightVariant,
    surfaceContainerHigh = MochaSurfaceVariant,
    surfaceContainerLow = MochaLight,
)

@Composable
fun YpitApp2Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Dynamic color applies only when it is requested and the device runs API 31 (S) or higher. On
    // older devices the flag is ignored and darkTheme picks a fixed scheme.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = LocalView.current
    // Layout previews run in edit mode without a real Activity window, so the window changes are
    // skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the status bar follows changes
        // to the scheme or to darkTheme.
        SideEffect {
            val window = (view.context as Activity).window
            // The status bar takes the primary color. With a light theme,
            // isAppearanceLightStatusBars makes its icons dark; a dark theme gives light icons.
            window.statusBarColor = colorScheme.primary.toArgb()
            WindowCompat.getInsetsController(
                window,
                view
            ).isAppearanceLightStatusBars = !darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

/**
 * Dark or light is taken from the system setting, not from the darkTheme passed to YpitApp2Theme,
 * so the two can differ when a caller forces a theme. In dark mode the colors come from the active
 * scheme; in light mode they are fixed Mocha tones, whatever scheme is active.
 */
@Composable
fun ypitTextFieldColors(): TextFieldColors {
    val isDark = isSystemInDarkTheme()
    // The error border, text and cursor always come from the scheme. The disabled container and
    // border reuse the enabled colors at 0.6 and 0.5 opacity.
    return OutlinedTextFieldDefaults.colors(
        focusedContainerColor = if (isDark) MaterialTheme.colorScheme.surfaceVariant else MochaLightVariant,
        unfocusedContainerColor = if (isDark) MaterialTheme.colorScheme.surfaceVariant else MochaLightVariant,
        disabledContainerColor = (if (isDark) MaterialTheme.colorScheme.surfaceVariant else MochaLightVariant).copy(alpha = 0.6f),
        errorContainerColor = if (isDark) MaterialTheme.colorScheme.surfaceVariant else MochaLightVariant,

        focusedBorderColor = if (isDark) MaterialTheme.colorScheme.primary else MochaDark,
        unfocusedBorderColor = if (isDark) MaterialTheme.colorScheme.outline else MochaMedium,
        disabledBorderColor = (if (isDark) MaterialTheme.colorScheme.outline else MochaMedium).copy(alpha = 0.5f),
        errorBorderColor = MaterialTheme.colorScheme.error,

        focusedTextColor = MaterialTheme.colorScheme.onSurface,
        unfocusedTextColor = MaterialTheme.colorScheme.onSurface,

        focusedLabelColor = if (isDark) MaterialTheme.colorScheme.primary else MochaDark,
        unfocusedLabelColor = if (isDark) MaterialTheme.colorScheme.onSurfaceVariant else MochaMedium,

        focusedPlaceholderColor = if (isDark) MaterialTheme.colorScheme.onSurfaceVariant else MochaMedium,
        unfocusedPlaceholderColor = if (isDark) MaterialTheme.colorScheme.onSurfaceVariant else MochaMedium,

        cursorColor = MaterialTheme.colorScheme.primary,
        focusedLeadingIconColor = if (isDark) MaterialTheme.colorScheme.onSurfaceVariant else MochaDark,
        unfocusedLeadingIconColor = if (isDark) MaterialTheme.colorScheme.onSurfaceVariant else MochaMedium,
        focusedTrailingIconColor = if (isDark) MaterialTheme.colorScheme.onSurfaceVariant else MochaDark,
        unfocusedTrailingIconColor = if (isDark) MaterialTheme.colorScheme.onSurfaceVariant else MochaMedium,
    )
}
