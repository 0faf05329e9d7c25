package info.garteria.app2.util

import android.content.Context
import javax.inject.Inject

/**
 * Detects the network the device is on; built by NetworkDetector_Factory from the application
 * context.
 */
class NetworkDetector @Inject constructor(private val context: Context)
