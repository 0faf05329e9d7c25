/*
 * Runs the view model's current-program loading as a step, adding nothing.
 */
package info.garteria.app2.viewmodels

internal fun loadCurrentProgramsStep(model: LiveTvViewModel) {
    model.loadCurrentPrograms()
}
