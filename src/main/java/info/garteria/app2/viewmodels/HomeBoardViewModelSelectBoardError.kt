/*
 * Logs a failure while collecting a board's pins, with the board id or null.
 */
package info.garteria.app2.viewmodels

import android.util.Log
import info.garteria.app2.data.model.HomeBoard

internal fun logBoardPinsError(board: HomeBoard?, exception: Throwable) {
    Log.e("HomeBoardViewModel", "Error collecting pins for board: ${board?.id}", exception)
}
