/*
 * Writes each requested sort order to the local database before calling the API, and calls
 * refreshPins when the server rejects the request or any step throws.
 */
package info.garteria.app2.repository

import android.util.Log
import info.garteria.app2.data.model.ReorderPinsRequest
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException

@Suppress("TooGenericExceptionCaught")
internal suspend fun HomeRepository.reorderPinsBlock(request: ReorderPinsRequest): Result<Unit> =
    try {
        // API 呼び出しの前に DB に即反映
        request.pins.forEach { pin ->
            pinDao.updatePinSortOrder(pin.pinId, pin.sortOrder)
        }

        val response = apiService.reorderHomePins(request)
        if (response.isSuccessful) {
            Result.success(Unit)
        } else {
            refreshPins()
            Result.failure(
                AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed to reorder pins")
                )
            )
        }
    } catch (e: Exception) {
        // This branch is also reached when a DAO update or the else-branch refreshPins throws, and
        // an exception from this call is not caught.
        refreshPins()
        Log.e("HomeRepository", "Failed to reorder pins", e)
        Result.failure(AppErrorException(AppError.fromThrowable(e)))
    }
