package info.garteria.app2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.HowToVote
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Subscriptions
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import android.net.Uri
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import info.garteria.app2.data.model.User
import info.garteria.app2.ui.components.NotificationBellWithBadge
import info.garteria.app2.ui.components.OfflineAwareContent
import info.garteria.app2.ui.screens.NotificationsScreen
import info.garteria.app2.ui.screens.UpdateScreen
import info.garteria.app2.ui.screens.BankingScreen
import info.garteria.app2.ui.screens.DexScreen
import info.garteria.app2.ui.screens.ExplorerScreen
import info.garteria.app2.ui.screens.GovernanceScreen
import info.garteria.app2.ui.screens.LendingScreen
import info.garteria.app2.ui.screens.MerchantScreen
import info.garteria.app2.ui.screens.SubscriptionsScreen
import info.garteria.app2.ui.screens.WalletScreen
import info.garteria.app2.ui.screens.FirmamentScreen
import androidx.compose.material.icons.filled.AutoAwesome
import info.garteria.app2.ui.skyview.ArSkyViewScreen
import info.garteria.app2.viewmodels.AuthViewModel
import kotlinx.coroutines.launch

/** Routes of the screens MainApp holds. */
object AppRoutes {
    const val SIGN_IN = "sign_in"
    const val HOME = "home"
    const val NOTIFICATIONS = "notifications"
    /** The update notification's values, all optional. */
    val UPDATE_EXTRAS = listOf("versionCode", "versionName", "changelog", "downloadUrl", "sha256", "sizeBytes")
    val UPDATE = "update?" + UPDATE_EXTRAS.joinToString("&") { "$it={$it}" }
    const val WALLET = "wallet"
    const val LENDING = "lending"
    const val BANKING = "banking"
    const val DEX = "dex"
    const val EXPLORER = "explorer"
    const val GOVERNANCE = "governance"
    const val MERCHANT = "merchant"
    const val SUBSCRIPTIONS = "subscriptions"
    const val FIRMAMENT = "firmament"
    const val SKY_VIEW = "sky_view"
}

/** The drawer's entries; admin-only ones show only for User.isAdmin(). */
val drawerItems = listOf(
    DrawerItem(route = AppRoutes.HOME, icon = Icons.Filled.Home, label = "Home"),
    DrawerItem(route = "update", icon = Icons.Filled.SystemUpdate, label = "App update", category = "Tools"),
    DrawerItem(route = AppRoutes.WALLET, icon = Icons.Filled.AccountBalanceWallet, label = "Wallet", category = "Finance"),
    DrawerItem(route = AppRoutes.LENDING, icon = Icons.Filled.Savings, label = "Lending", category = "Finance"),
    DrawerItem(route = AppRoutes.BANKING, icon = Icons.Filled.AccountBalance, label = "Banking", category = "Finance"),
    DrawerItem(route = AppRoutes.DEX, icon = Icons.Filled.SwapHoriz, label = "DEX", category = "Finance"),
    DrawerItem(route = AppRoutes.EXPLORER, icon = Icons.Filled.Explore, label = "Explorer", category = "Finance"),
    DrawerItem(route = AppRoutes.GOVERNANCE, icon = Icons.Filled.HowToVote, label = "Governance", category = "Finance"),
    DrawerItem(route = AppRoutes.MERCHANT, icon = Icons.Filled.Storefront, label = "Merchant", category = "Finance"),
    DrawerItem(route = AppRoutes.SUBSCRIPTIONS, icon = Icons.Filled.Subscriptions, label = "Subscriptions", category = "Finance"),
    DrawerItem(route = AppRoutes.FIRMAMENT, icon = Icons.Filled.AutoAwesome, label = "Firmament", category = "Sky")
)

/**
 * The route a notification's destination (MainActivity's "destination" extra, or a notification
 * in the list) opens with its extras; null when there is none.
 */
fun notificationRoute(destination: String, extras: Map<String, Any?>): String? {
    fun arg(key: String) = extras[key]?.toString()?.let(Uri::encode)
    return when (destination) {
        "conversation" -> arg("conversationId")?.let { "conversation/$it?messageId=${arg("messageId") ?: ""}" }
        "post" -> arg("postId")?.let { "post/$it?commentId=${arg("commentId") ?: ""}" }
        "profile" -> arg("userId")?.let { "profile/$it" }
        "update" -> ("update?" + AppRoutes.UPDATE_EXTRAS.filter { extras[it] != null }.joinToString("&") { "$it=${arg(it)}" }).trimEnd('?')
        else -> null
    }
}

/**
 * The app's root composable: sign-in while no user is signed in, then home with the navigation
 * drawer. Calls onAppReady once the first screen shows; opens pendingDestination (a
 * notification's target) once a screen with that route exists.
 */
@Composable
fun MainApp(
    onAppReady: () -> Unit,
    pendingDestination: String?,
    pendingExtras: Map<String, Any>
) {
    val authViewModel: AuthViewModel = hiltViewModel()
    val authState by authViewModel.uiState.collectAsStateWithLifecycle()
    val navController = rememberNavController()

    LaunchedEffect(Unit) { onAppReady() }

    LaunchedEffect(authState.isAuthenticated) {
        val target = if (authState.isAuthenticated) AppRoutes.HOME else AppRoutes.SIGN_IN
        if (navController.currentDestination?.route != target) {
            navController.navigate(target) { popUpTo(0) }
        }
    }

    LaunchedEffect(pendingDestination, pendingExtras, authState.isAuthenticated) {
        val route = pendingDestination?.let { notificationRoute(it, pendingExtras) } ?: return@LaunchedEffect
        if (authState.isAuthenticated) {
            // A destination whose screen is not in the graph is ignored.
            runCatching { navController.navigate(route) { launchSingleTop = true } }
        }
    }

    NavHost(
        navController = navController,
        startDestination = if (authState.isAuthenticated) AppRoutes.HOME else AppRoutes.SIGN_IN
    ) {
        composable(AppRoutes.SIGN_IN) { SignInScreen(authViewModel) }
        composable(AppRoutes.HOME) {
            HomeScaffold(
                user = authState.user,
                navController = navController,
                onSignOut = authViewModel::requestLogout
            )
        }
        composable(AppRoutes.NOTIFICATIONS) { NotificationsScreen(navController) }
        composable(
            AppRoutes.UPDATE,
            arguments = AppRoutes.UPDATE_EXTRAS.map { navArgument(it) { type = NavType.StringType; nullable = true } }
        ) { entry ->
            UpdateScreen(navController, AppRoutes.UPDATE_EXTRAS.associateWith { entry.arguments?.getString(it) })
        }
        composable(AppRoutes.WALLET) { WalletScreen(navController) }
        composable(AppRoutes.LENDING) { LendingScreen(navController) }
        composable(AppRoutes.BANKING) { BankingScreen(navController) }
        composable(AppRoutes.DEX) { DexScreen(navController) }
        composable(AppRoutes.EXPLORER) { ExplorerScreen(navController) }
        composable(AppRoutes.GOVERNANCE) { GovernanceScreen(navController) }
        composable(AppRoutes.MERCHANT) { MerchantScreen(navController) }
        composable(AppRoutes.SUBSCRIPTIONS) { SubscriptionsScreen(navController) }
        composable(AppRoutes.FIRMAMENT) { FirmamentScreen(navController) }
        composable(AppRoutes.SKY_VIEW) { // the firmament screen's view model, with its place and settings
            ArSkyViewScreen(navController, hiltViewModel(remember(it) { navController.getBackStackEntry(AppRoutes.FIRMAMENT) }))
        }
    }

    if (authState.showLogoutConfirmation) {
        AlertDialog(
            onDismissRequest = authViewModel::dismissLogoutConfirmation,
            title = { Text(stringResource(R.string.logout)) },
            confirmButton = {
                TextButton(onClick = authViewModel::confirmLogout) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = authViewModel::dismissLogoutConfirmation) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}

/** User name and password; the MFA code when the server asks for it; the errors it reports. */
@Composable
fun SignInScreen(authViewModel: AuthViewModel) {
    val state by authViewModel.uiState.collectAsStateWithLifecycle()
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, androidx.compose.ui.Alignment.CenterVertically)
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        if (state.showMfa) {
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                label = { Text(stringResource(R.string.mfa_code)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            Button(onClick = { authViewModel.verifyMfa(code) }, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.verify_mfa))
            }
            TextButton(onClick = authViewModel::cancelMfa) { Text(stringResource(R.string.cancel)) }
        } else {
            OutlinedTextField(
                value = username,
                onValueChange = { username = it },
                label = { Text(stringResource(R.string.username)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text(stringResource(R.string.password)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth()
            )
            Button(onClick = { authViewModel.login(username, password) }, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.login))
            }
        }
        if (state.isLoading) CircularProgressIndicator()
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

/** Home: the top bar with the drawer, the notification bell and sign-out; a banner while offline. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScaffold(user: User?, navController: NavController, onSignOut: () -> Unit) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val onNavigate = { route: String -> navController.navigate(route) { launchSingleTop = true } }
    val visibleItems = remember(user) { drawerItems.filter { !it.requiresAdmin || user?.isAdmin() == true } }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(modifier = Modifier.verticalScroll(rememberScrollState())) {
                visibleItems.groupBy { it.category }.forEach { (category, items) ->
                    Text(category, modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.titleSmall)
                    items.forEach { item ->
                        NavigationDrawerItem(
                            icon = { Icon(item.icon, contentDescription = null) },
                            label = { Text(item.label) },
                            selected = item.route == AppRoutes.HOME,
                            onClick = {
                                scope.launch { drawerState.close() }
                                onNavigate(item.route)
                            }
                        )
                    }
                }
                NavigationDrawerItem(
                    label = { Text(stringResource(R.string.logout)) },
                    selected = false,
                    onClick = {
                        scope.launch { drawerState.close() }
                        onSignOut()
                    }
                )
            }
        }
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(R.string.home)) },
                    navigationIcon = {
                        IconButton(onClick = { scope.launch { drawerState.open() } }) {
                            Icon(Icons.Filled.Menu, contentDescription = "Menu")
                        }
                    },
                    actions = { NotificationBellWithBadge(navController) }
                )
            }
        ) { padding ->
            OfflineAwareContent(modifier = Modifier.padding(padding)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "${stringResource(R.string.home)}: ${user?.displayName ?: user?.username ?: ""}",
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }
        }
    }
}
