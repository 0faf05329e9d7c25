/*
 * Fetches a file by id and hands the result straight to the callback.
 */
package info.garteria.app2.viewmodels

import okhttp3.ResponseBody

internal suspend fun CloudViewModel.performDownloadFile(
    id: Long,
    onResult: (Result<ResponseBody>) -> Unit,
) {
    val result = repo.downloadFile(id)
    onResult(result)
}
