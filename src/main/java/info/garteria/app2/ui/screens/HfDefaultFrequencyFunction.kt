/*
 * Adapts a SettingsViewModel into a one-argument Double function, so it can be passed wherever a
 * Function1 is expected; each call forwards the frequency to the view model.
 */
package info.garteria.app2.ui.screens

import info.garteria.app2.viewmodels.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to SettingsViewModel.setHfDefaultFrequency
internal class HfDefaultFrequencyFunction(viewModel: Any) : FunctionReferenceImpl(
    1,
    viewModel,
    SettingsViewModel::class.java,
    "setHfDefaultFrequency",
    "setHfDefaultFrequency(D)V",
    0
), Function1<Double, Any?> {
    /**
     * The receiver is stored untyped and cast only here, so a receiver that is not a
     * SettingsViewModel fails on the first call, not when the object is built.
     */
    override fun invoke(frequency: Double) {
        (receiver as SettingsViewModel).setHfDefaultFrequency(frequency)
    }
}
