/*
 * An inline extension that forwards straight to the view model's pollActiveCalls and adds no
 * logic.
 */
package info.garteria.app2.viewmodels

internal inline fun VoIPViewModel.pollActiveCallsStep(): Unit = pollActiveCalls()
