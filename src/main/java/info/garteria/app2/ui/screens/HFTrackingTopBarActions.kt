/*
 * Supplies two trailing actions for a top bar row, in order: a refresh button that asks the view
 * model to reload propagation statistics, then the notification bell, which receives the nav
 * controller.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import info.garteria.app2.ui.components.NotificationBellWithBadge
import info.garteria.app2.viewmodels.HFTrackingViewModel

@Composable
internal fun RowScope.HFTrackingTopBarActions(
    viewModel: HFTrackingViewModel,
    navController: NavController
) {
    // Refresh only calls loadPropagationStats; any resulting data change reaches the screen
    // through the view model, not through this function.
    IconButton(onClick = { viewModel.loadPropagationStats() }) {
        Icon(Icons.Default.Refresh, contentDescription = "Refresh Data")
    }
    NotificationBellWithBadge(navController = navController)
}
