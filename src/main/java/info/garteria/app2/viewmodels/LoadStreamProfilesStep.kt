/*
 * Runs the view model's stream-profile loading as a step, adding nothing.
 */
package info.garteria.app2.viewmodels

internal fun loadStreamProfilesStep(model: LiveTvViewModel) {
    model.loadStreamProfiles()
}
