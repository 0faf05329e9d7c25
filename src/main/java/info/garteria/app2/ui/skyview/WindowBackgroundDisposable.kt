/*
 * Restores the window's saved background drawable and sets its pixel format back to opaque when a
 * disposable effect ends.
 */
package info.garteria.app2.ui.skyview

import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

class WindowBackgroundDisposable(
    private val window: Window?,
    private val originalBg: Drawable?
) : DisposableEffectResult {
    override fun dispose() {
        // Both calls are skipped when window is null.
        window?.setBackgroundDrawable(originalBg)
        window?.setFormat(PixelFormat.OPAQUE)
    }
}
