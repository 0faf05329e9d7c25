/*
 * Runs the view model's recording loading as a step, adding nothing.
 */
package info.garteria.app2.viewmodels

internal fun loadRecordingsStep(model: LiveTvViewModel) {
    model.loadRecordings()
}
