/*
 * Releases a DTMF tone player and a voicemail player together, as the disposal result a Compose
 * DisposableEffect returns when it leaves composition.
 */
package info.garteria.app2.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import info.garteria.app2.voip.DtmfTonePlayer
import info.garteria.app2.voip.VoicemailPlayer

class VoIPPlayersDisposer(
    private val dtmfPlayer: DtmfTonePlayer,
    private val voicemailPlayer: VoicemailPlayer,
) : DisposableEffectResult {

    override fun dispose() {
        dtmfPlayer.release()
        voicemailPlayer.release()
    }
}
