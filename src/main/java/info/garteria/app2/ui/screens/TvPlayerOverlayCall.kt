/*
 * Holds every argument of one player-screen call as read-only properties: fourteen screen values
 * and callbacks, plus the changed and defaults integers. Invoking it with a Composer and flags
 * replays that call.
 */
package info.garteria.app2.ui.screens

import androidx.compose.runtime.Composer
import info.garteria.app2.data.model.EpgProgram
import info.garteria.app2.data.model.StreamProfile

// Re-runs the player screen with the arguments captured on its first composition.
class TvPlayerOverlayCall(
    val title: String,
    val program: EpgProgram,
    val isPlaying: Boolean,
    val isBuffering: Boolean,
    val position: Long,
    val duration: Long,
    val profile: StreamProfile,
    val onBack: () -> Unit,
    val onPlayPause: () -> Unit,
    val onProfileSelect: (StreamProfile) -> Unit,
    val onChannelList: () -> Unit,
    val onEpg: () -> Unit,
    val onPrevious: () -> Unit,
    val onNext: () -> Unit,
    val changed: Int,
    val defaults: Int
) : (Composer, Int) -> Any? {

    override fun invoke(composer: Composer, flags: Int): Any? {
        // The arguments go to tvPlayerScreenBody in constructor order, with this call's composer
        // and flags added last, so each replay uses the captured values unchanged.
        return tvPlayerScreenBody(title, program, isPlaying, isBuffering, position, duration, profile, onBack, onPlayPause, onProfileSelect, onChannelList, onEpg, onPrevious, onNext, changed, defaults, composer, flags)
    }
}
