/*
 * Immutable snapshot of the TV player screen: loading, playing and buffering flags, the current
 * channel and program, the channel, programme and stream profile lists, the chosen profile and
 * stream URL, and the error and retry count.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.EpgProgram
import info.garteria.app2.data.model.StreamProfile
import info.garteria.app2.data.model.TvChannel

/**
 * Every field has a default, so TvPlayerUiState() is an idle state with empty lists, no channel
 * and zero retries.
 */
data class TvPlayerUiState(
    val isLoading: Boolean = false,
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val currentChannel: TvChannel? = null,
    val currentProgram: EpgProgram? = null,
    val epgPrograms: List<EpgProgram> = emptyList(),
    val channels: List<TvChannel> = emptyList(),
    val streamProfiles: List<StreamProfile> = emptyList(),
    val selectedProfile: StreamProfile? = null,
    val currentStreamUrl: String = "",
    // Player idle state
    val playbackState: Int = 1,
    val error: String? = null,
    val retryCount: Int = 0
)
