/*
 * Draws the record control, whose icon, description and colour all follow one recording flag: a
 * white dot to start recording and a red stop square while recording.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun RecordButtonIcon(
    isRecordingState: MutableState<Boolean>
) {
    // The flag is read once so that all three choices below come from the same value within a
    // composition.
    val recording = isRecordingState.value
    val vector = if (recording) Icons.Default.Stop else Icons.Default.FiberManualRecord
    val description = if (recording) "Stop Recording" else "Record"
    val tint = if (recording) Color.Red else Color.White
    Icon(
        imageVector = vector,
        contentDescription = description,
        modifier = Modifier.size(32.dp),
        tint = tint
    )
}
