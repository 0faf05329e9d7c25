/*
 * Wraps SettingsViewModel.setScreenReaderOptimized as a Boolean-to-Unit function object that
 * passes each toggle value straight through.
 */
package info.garteria.app2.ui.screens

import info.garteria.app2.viewmodels.SettingsViewModel

internal class ScreenReaderOptimizedReference(
    private val viewModel: SettingsViewModel
) : Function1<Boolean, Unit> {
    override operator fun invoke(enabled: Boolean): Unit {
        viewModel.setScreenReaderOptimized(enabled)
    }
}
