package info.garteria.app2.voip

import android.content.Context

/**
 * Call audio routing for VoIP calls (earpiece or speaker), provided once per process by
 * VoIPModule.
 */
class CallAudioManager(private val context: Context)
