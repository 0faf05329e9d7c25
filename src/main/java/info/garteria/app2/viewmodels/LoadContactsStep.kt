/*
 * An inline extension that forwards straight to the view model's loadContacts and adds no logic.
 */
package info.garteria.app2.viewmodels

internal inline fun VoIPViewModel.loadContactsStep(): Unit = loadContacts()
