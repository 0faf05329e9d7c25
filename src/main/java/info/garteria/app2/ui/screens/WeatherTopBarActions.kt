/*
 * Fills a top-bar row with a unit-toggle button whose label comes from uiState, followed by the
 * notification bell.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import info.garteria.app2.ui.components.NotificationBellWithBadge
import info.garteria.app2.viewmodels.WeatherUiState
import info.garteria.app2.viewmodels.WeatherViewModel

@Composable
internal fun RowScope.WeatherTopBarActions(
    viewModel: WeatherViewModel,
    navController: NavController,
    uiState: State<WeatherUiState>
) {
    // Clicking only asks the view model to toggle; the label changes once the new value reaches
    // uiState, which is read inside ToggleButtonContent.
    TextButton(
        onClick = { viewModel.toggleDisplayUnit() }
    ) {
        ToggleButtonContent(uiState = uiState)
    }
    
    // Emitted after the button, so the row places the bell after it.
    NotificationBellWithBadge(navController = navController)
}
