/*
 * Describes one navigation-drawer entry: destination route, icon, label, grouping category and
 * admin-only flag.
 */
package info.garteria.app2

data class DrawerItem(
    val route: String,
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val label: String,
    val category: String = "Main",
    val requiresAdmin: Boolean = false
)
