/*
 * Runs the view model's channel loading as a step, adding nothing.
 */
package info.garteria.app2.viewmodels

internal fun loadChannelsStep(model: LiveTvViewModel) {
    model.loadChannels()
}
