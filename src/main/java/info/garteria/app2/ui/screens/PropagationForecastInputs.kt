/*
 * Renders a form that collects a start point, an end point and an optional frequency as text, then
 * hands the parsed numbers to a callback supplied by the caller. The five text values live in
 * MutableState holders owned by the caller: each keystroke writes back to them, and reading them
 * during composition makes the fields redraw. Pressing the button parses the strings and calls
 * onCalculate only when all four coordinates are numeric. isLoading is fixed when the object is
 * built, so the button only switches between spinner and label when a new instance is created.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Card content of the propagation forecast section: start and end coordinates,
 * an optional frequency and the button that starts the calculation.
 */
internal class PropagationForecastInputs(
    private val onCalculate: (Double, Double, Double, Double, Double?) -> Unit,
    private val isLoading: Boolean,
    private val fromLat: MutableState<String>,
    private val fromLon: MutableState<String>,
    private val toLat: MutableState<String>,
    private val toLon: MutableState<String>,
    private val freq: MutableState<String>
) {

    /**
     * Declared as operator invoke so an instance can be called like a composable function. Reading
     * each state's value here makes any change to those holders recompose this content.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(12.dp)) {
          Text(
            text = "Enter coordinates for point-to-point forecast",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
          )
          Spacer(modifier = Modifier.height(8.dp))
          Text("From:", style = MaterialTheme.typography.labelMedium)
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp))
          {
            // Giving weight(1f) to both fields in the row splits the width left after the 8 dp gap
            // equally between Lat and Lon.
            OutlinedTextField(
              value = fromLat.value,
              onValueChange = { fromLat.value = it },
              modifier = Modifier.weight(1f),
              singleLine = true,
              label = { Text("Lat") }
            )
            OutlinedTextField(
              value = fromLon.value,
              onValueChange = { fromLon.value = it },
              modifier = Modifier.weight(1f),
              singleLine = true,
              label = { Text("Lon") }
            )
          }
          Spacer(modifier = Modifier.height(4.dp))
          Text("To:", style = MaterialTheme.typography.labelMedium)
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp))
          {
            OutlinedTextField(
              value = toLat.value,
              onValueChange = { toLat.value = it },
              modifier = Modifier.weight(1f),
              singleLine = true,
              label = { Text("Lat") }
            )
            OutlinedTextField(
              value = toLon.value,
              onValueChange = { toLon.value = it },
              modifier = Modifier.weight(1f),
              singleLine = true,
              label = { Text("Lon") }
            )
          }
          Spacer(modifier = Modifier.height(4.dp))
          OutlinedTextField(
            value = freq.value,
            onValueChange = { freq.value = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            label = { Text("Frequency (MHz, optional)") }
          )
          Spacer(modifier = Modifier.height(8.dp))
          Button(
            // Only calculates when all four coordinates parse; the frequency may be left empty.
            onClick = onClick@{
              val fLat = fromLat.value.toDoubleOrNull() ?: return@onClick
              val fLon = fromLon.value.toDoubleOrNull() ?: return@onClick
              val tLat = toLat.value.toDoubleOrNull() ?: return@onClick
              val tLon = toLon.value.toDoubleOrNull() ?: return@onClick
              // An unparsable frequency does not stop the call: both "" and "abc" become null,
              // which is passed on as the optional argument.
              val f = freq.value.toDoubleOrNull()
              // Arguments go in the order from lat, from lon, to lat, to lon, frequency; for
              // example (48.1, 11.6, 40.7, -74.0, null) when the frequency field is empty.
              onCalculate(fLat, fLon, tLat, tLon, f)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = isLoading.not()
          ) {
            // The 20 dp spinner takes the place of the label and uses onPrimary so it stands out
            // against the button's primary colour.
            if (isLoading) {
              CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
                color = MaterialTheme.colorScheme.onPrimary
              )
            } else {
              Text("Calculate Forecast")
            }
          }
        }
    }
}
