/*
 * Adapts a SettingsViewModel into a one-argument Boolean function; each call forwards the enabled
 * flag to the view model's HF radio setter.
 */
package info.garteria.app2.ui.screens

import info.garteria.app2.viewmodels.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to SettingsViewModel.setHfRadioEnabled
internal class HfRadioEnabledFunction(viewModel: Any) : FunctionReferenceImpl(
    1,
    viewModel,
    SettingsViewModel::class.java,
    "setHfRadioEnabled",
    "setHfRadioEnabled(Z)V",
    0
), Function1<Boolean, Any?> {
    /**
     * The "(Z)V" descriptor in the constructor matches this Boolean-to-Unit call; the cast of the
     * stored receiver is checked only when the function is invoked.
     */
    override fun invoke(enabled: Boolean) {
        (receiver as SettingsViewModel).setHfRadioEnabled(enabled)
    }
}
