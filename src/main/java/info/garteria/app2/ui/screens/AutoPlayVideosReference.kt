/*
 * Wraps SettingsViewModel.setAutoPlayVideos as a (Boolean) -> Unit by delegating to its bound
 * reference.
 */
package info.garteria.app2.ui.screens

import info.garteria.app2.viewmodels.SettingsViewModel

internal class AutoPlayVideosReference(receiver: SettingsViewModel) : (Boolean) -> Unit by receiver::setAutoPlayVideos
