/*
 * Supplies the top bar actions for a file screen: a download button and, when a file is present, a
 * favorite toggle. Download asks the view model for the file body and, through a callback, writes
 * it into the public Downloads collection via MediaStore, reporting the outcome by toast. The
 * favorite button passes the file id to the view model.
 */
package info.garteria.app2.ui.screens

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.viewmodels.CloudViewModel
import okhttp3.ResponseBody

// --- TopAppBar actions: download + favorite ---
@Composable
internal fun RowScope.TopAppBarActions(
    file: CloudFile?,
    viewModel: CloudViewModel,
    context: Context
) {
    // The download button is shown even with no file; the click then does nothing, since
    // downloadClick ignores a null file.
    IconButton(onClick = { downloadClick(file, viewModel, context) }) {
        Icon(Icons.Filled.Download, contentDescription = "Download")
    }
    if (file != null) IconButton(onClick = { toggleFavorite(viewModel, file) }) {
        FavoriteIcon(file)
    }
}

private fun downloadClick(file: CloudFile?, viewModel: CloudViewModel, context: Context) {
    file?.let {
        viewModel.downloadFile(file.id) { result ->
            saveDownload(
                context,
                file,
                result,
            )
        }
    }
}

// Writes the downloaded body into the public Downloads collection
private fun saveDownload(context: Context, file: CloudFile, result: Result<ResponseBody>) {

    // use closes the response body after the copy or on error; a failed result skips this block
    // and is reported below.
    result.getOrNull()?.use { body ->
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.filename)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        // The insert creates a new Downloads entry named by DISPLAY_NAME in the Downloads folder,
        // which the stream below then fills.
        val uri = context.contentResolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        uri?.let { u ->
            val output = context.contentResolver.openOutputStream(u)
            // If copying throws, the partly written entry is deleted so no truncated file stays in
            // Downloads, and the error is rethrown.
            try {
                output?.use { out -> body.byteStream().copyTo(out) }
            } catch (e: Exception) {
                context.contentResolver.delete(u, null, null)
                throw e
            }
            android.widget.Toast.makeText(context, "Downloaded: ${file.filename}", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
    if (result.isFailure) {
        android.widget.Toast.makeText(context, "Download failed", android.widget.Toast.LENGTH_SHORT).show()
    }
}

private fun toggleFavorite(
    viewModel: CloudViewModel,
    file: CloudFile
) {
    viewModel.toggleFavorite(file.id)
}
