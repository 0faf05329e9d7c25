package info.garteria.app2.ui.screens

import info.garteria.app2.data.model.VideoQuality
import info.garteria.app2.viewmodels.SettingsViewModel

/**
 * Bound reference to [SettingsViewModel.setVideoQuality].
 */
internal class VideoQualityReference(receiver: SettingsViewModel) : (VideoQuality) -> Unit by receiver::setVideoQuality
