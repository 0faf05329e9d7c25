/*
 * An inline extension that forwards straight to the view model's getSipStatus and adds no logic of
 * its own.
 */
package info.garteria.app2.viewmodels

internal inline fun VoIPViewModel.getSipStatusStep(): Unit = getSipStatus()
