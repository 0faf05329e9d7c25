/*
 * Draws one 80dp rounded thumbnail for the media URI at a given index of a caller-owned
 * MutableState list. It adds a dimmed play overlay when the content resolver reports a video type,
 * and a corner button that removes that entry. Removal builds a new list and assigns it back to
 * the state, so everything reading that state recomposes. The remove button is disabled while
 * isLoading is true.
 */
package info.garteria.app2.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

@Composable
internal fun LazyItemScope.MediaThumbnailItem(
    index: Int,
    selectedMediaUris: MutableState<List<Uri>>,
    isLoading: Boolean,
    context: Context
) {
    // The index must be within the list's current bounds when this composes, or the lookup throws
    // IndexOutOfBoundsException.
    val thumbnailUri = selectedMediaUris.value[index]
    val mimeType = context.contentResolver.getType(thumbnailUri)
    // getType can return null for an unknown type, and this comparison treats null as not a video.
    // For example, "video/mp4" gives true, while "image/jpeg" or null gives false.
    val isVideo = mimeType?.startsWith("video/") == true
    
    Box(
        modifier = Modifier
            .size(80.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(8.dp))
    ) {
        // Crop scales the image to fill the square and trims its edges. The description counts
        // from 1, so index 0 reads "Selected image 1".
        AsyncImage(
            model = thumbnailUri,
            contentDescription = if (isVideo) "Selected video ${index + 1}" else "Selected image ${index + 1}",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        
        // Show video indicator if it's a video
        if (isVideo) {
            // This layer is drawn after the image, so its 30% black scrim sits on top and keeps
            // the white play icon visible.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                // The icon is decorative because the image description already says "video".
                Icon(
                    imageVector = Icons.Filled.PlayCircle,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = Color.White
                )
            }
        }
        
        // Add remove button
        IconButton(
            onClick = {
                val currentList = selectedMediaUris.value.toMutableList()
                currentList.removeAt(index)
                selectedMediaUris.value = currentList
            },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(24.dp)
                .semantics {
                    // The button is labelled here because its inner Close icon has no description;
                    // it uses the same 1-based number as the thumbnail.
                    contentDescription = "Remove media ${index + 1}"
                },
            enabled = !isLoading,
            content = {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
        )
    }
}
