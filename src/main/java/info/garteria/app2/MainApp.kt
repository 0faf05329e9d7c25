/*
 * Builds the app's navigation shell. MainApp reads AuthViewModel's state to choose between the
 * sign-in graph entry and home, and whenever that state changes it resets the back stack to the
 * matching one. A notification target passed in as pendingDestination plus extras is turned into a
 * concrete route by notificationRoute, then opened once the user is signed in. Home shows the
 * drawer built from drawerItems, filtered by admin rights and grouped in DRAWER_CATEGORIES order.
 * Detail screens for cameras, TV and the sky view borrow the view model of a parent entry that
 * must already be on the back stack.
 */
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
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.DynamicFeed
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.HowToVote
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Subscriptions
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.VideoCall
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.FlightTakeoff
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Videocam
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
import info.garteria.app2.ui.screens.HomeBoardScreen
import info.garteria.app2.ui.screens.NetworkScreen
import info.garteria.app2.ui.screens.GroupInfoScreen
import info.garteria.app2.ui.screens.MediaViewerScreen
import info.garteria.app2.ui.screens.MessageSearchScreen
import info.garteria.app2.ui.screens.MessageThreadScreen
import info.garteria.app2.ui.screens.MessagesScreen
import info.garteria.app2.ui.screens.CloudFileScreen
import info.garteria.app2.ui.screens.CloudScreen
import info.garteria.app2.ui.screens.NotificationsScreen
import info.garteria.app2.ui.screens.SettingsScreen
import info.garteria.app2.ui.screens.UpdateScreen
import info.garteria.app2.ui.screens.BankingScreen
import info.garteria.app2.ui.screens.DexScreen
import info.garteria.app2.ui.screens.ExplorerScreen
import info.garteria.app2.ui.screens.GovernanceScreen
import info.garteria.app2.ui.screens.LendingScreen
import info.garteria.app2.ui.screens.MerchantScreen
import info.garteria.app2.ui.screens.SubscriptionsScreen
import info.garteria.app2.ui.screens.WalletScreen
import info.garteria.app2.ui.screens.AgentScreen
import info.garteria.app2.ui.screens.VideoRoomsScreen
import info.garteria.app2.ui.screens.VoIPScreen
import info.garteria.app2.ui.screens.MapScreen
import info.garteria.app2.ui.screens.FriendsScreen
import info.garteria.app2.ui.screens.SearchScreen
import info.garteria.app2.ui.screens.SocialFeedScreen
import info.garteria.app2.ui.screens.UserProfileScreen
import info.garteria.app2.ui.screens.VehicleScreen
import info.garteria.app2.ui.screens.CameraMonitorScreen
import info.garteria.app2.ui.screens.CameraSiteDetailScreen
import info.garteria.app2.ui.screens.CameraDetailScreen
import info.garteria.app2.ui.screens.DroneScreen
import info.garteria.app2.ui.screens.MediaScreen
import info.garteria.app2.ui.screens.LiveTvScreen
import info.garteria.app2.ui.screens.TvPlayerScreen
import info.garteria.app2.ui.screens.BroadcastScreen
import info.garteria.app2.ui.screens.MediaMiniPlayer
import info.garteria.app2.ui.screens.FirmamentScreen
import androidx.compose.material.icons.filled.AutoAwesome
import info.garteria.app2.ui.skyview.ArSkyViewScreen
import androidx.compose.material.icons.filled.ShareLocation
import info.garteria.app2.ui.screens.LocationSharingScreen
import info.garteria.app2.viewmodels.AuthViewModel
import kotlinx.coroutines.launch

/** Routes of the screens MainApp holds. */
object AppRoutes {
    const val SIGN_IN = "sign_in"
    const val HOME = "home"
    const val NOTIFICATIONS = "notifications"
    /** The update notification's values, all optional. */
    val UPDATE_EXTRAS = listOf("versionCode", "versionName", "changelog", "downloadUrl", "sha256", "sizeBytes")
    /**
     * Every update value becomes an optional query argument, giving
     * "update?versionCode={versionCode}&versionName={versionName}&changelog={changelog}&downloadUrl={downloadUrl}&sha256={sha256}&sizeBytes={sizeBytes}".
     * The drawer's plain "update" and notificationRoute's filtered form both navigate to this one
     * pattern.
     */
    val UPDATE = "update?" + UPDATE_EXTRAS.joinToString("&") { "$it={$it}" }
    const val WALLET = "wallet"
    const val LENDING = "lending"
    const val BANKING = "banking"
    const val DEX = "dex"
    const val EXPLORER = "explorer"
    const val GOVERNANCE = "governance"
    const val MERCHANT = "merchant"
    const val SUBSCRIPTIONS = "subscriptions"
    const val SETTINGS = "settings"
    const val NETWORK = "network"
    const val VOIP = "voip"
    const val VIDEO_ROOMS = "video_rooms"
    const val AGENT = "agent"
    /**
     * WEATHER_LOCAL and IONOSPHERE have graph entries but no drawer entries, so they are reached
     * only by navigating from elsewhere.
     */
    const val WEATHER = "weather"; const val WEATHER_LOCAL = "weather_local"; const val IONOSPHERE = "ionosphere"; const val HF_TRACKING = "hf_tracking"; const val RADIO = "radio"
    const val MAP = "map"
    const val MESSAGES = "messages"
    /**
     * Both path segments must be present for a route to match; MainApp reads otherUserId as
     * nullable and falls back to an empty conversationId.
     */
    const val MESSAGE_THREAD = "message_thread/{conversationId}/{otherUserId}"
    /**
     * notificationRoute always fills the messageId query, with an empty value when it has none;
     * the graph entry turns that empty value back into null.
     */
    const val CONVERSATION = "conversation/{conversationId}?messageId={messageId}"
    const val GROUP_INFO = "group_info/{conversationId}"
    const val MESSAGE_SEARCH = "message_search"
    const val MEDIA_VIEWER = "media_viewer/{conversationId}/{messageId}"
    /** The messaging screens: the MQTT service runs while one of them shows. */
    val MESSAGING = setOf(MESSAGES, MESSAGE_THREAD, CONVERSATION, GROUP_INFO, MESSAGE_SEARCH, MEDIA_VIEWER)
    const val SOCIAL_FEED = "social_feed"
    const val POST = "post/{postId}?commentId={commentId}"
    /**
     * MY_PROFILE matches this pattern with userId "me", which the PROFILE entry maps to the
     * signed-in user's id.
     */
    const val PROFILE = "profile/{userId}"
    /** The signed-in user's own profile. */
    const val MY_PROFILE = "profile/me"
    /**
     * The query argument is declared nullable, so "search" with no value opens with an empty
     * query.
     */
    const val SEARCH = "search?query={query}"
    const val FRIENDS = "friends"
    const val VEHICLES = "vehicles"
    const val CAMERAS = "cameras"
    const val CAMERA_SITE = "camera_site/{siteId}"
    const val CAMERA = "camera/{cameraId}"
    const val DRONE = "drone"
    const val CLOUD = "cloud"
    /**
     * The fileId segment is read as a Long by the graph entry, so "cloud_file/42" yields 42L.
     */
    const val CLOUD_FILE = "cloud_file/{fileId}"
    const val MEDIA_PLAYER = "media_player"
    const val LIVE_TV = "live_tv"
    /**
     * The TV player reuses the live TV screen's view model, so LIVE_TV must be below it on the
     * back stack.
     */
    const val TV_PLAYER = "tv_player/{channelUuid}"
    const val BROADCAST = "broadcast"
    const val FIRMAMENT = "firmament"
    const val SKY_VIEW = "sky_view"
    const val LOCATION_SHARING = "location_sharing"
}

/** The drawer's categories, in the order it shows them. */
val DRAWER_CATEGORIES = listOf("Main", "Social", "Media", "Cloud", "Places", "Sky", "Vehicles", "Finance", "Tools")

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
    DrawerItem(route = AppRoutes.SETTINGS, icon = Icons.Filled.Settings, label = "Settings", category = "Tools"),
    DrawerItem(route = AppRoutes.NETWORK, icon = Icons.Filled.Wifi, label = "Network", category = "Tools"),
    DrawerItem(route = AppRoutes.VOIP, icon = Icons.Filled.Call, label = "Calls", category = "Social"),
    DrawerItem(route = AppRoutes.VIDEO_ROOMS, icon = Icons.Filled.VideoCall, label = "Video rooms", category = "Social"),
    DrawerItem(route = AppRoutes.AGENT, icon = Icons.Filled.SmartToy, label = "Agent", category = "Tools"),
    DrawerItem(route = AppRoutes.WEATHER, icon = Icons.Filled.Cloud, label = "Weather", category = "Sky"),
    DrawerItem(route = AppRoutes.HF_TRACKING, icon = Icons.Filled.LocalShipping, label = "HF tracking", category = "Places"),
    DrawerItem(route = AppRoutes.RADIO, icon = Icons.Filled.Radio, label = "Radio", category = "Tools"),
    DrawerItem(route = AppRoutes.MAP, icon = Icons.Filled.Map, label = "Map", category = "Places"),
    DrawerItem(route = AppRoutes.MESSAGES, icon = Icons.Filled.Forum, label = "Messages", category = "Social"),
    DrawerItem(route = AppRoutes.SOCIAL_FEED, icon = Icons.Filled.DynamicFeed, label = "Social feed", category = "Social"),
    DrawerItem(route = AppRoutes.FRIENDS, icon = Icons.Filled.People, label = "Friends", category = "Social"),
    DrawerItem(route = AppRoutes.MY_PROFILE, icon = Icons.Filled.Person, label = "My profile", category = "Social"),
    DrawerItem(route = AppRoutes.VEHICLES, icon = Icons.Filled.DirectionsCar, label = "My vehicles", category = "Vehicles"),
    DrawerItem(route = AppRoutes.CAMERAS, icon = Icons.Filled.Videocam, label = "Cameras", category = "Vehicles"),
    DrawerItem(route = AppRoutes.DRONE, icon = Icons.Filled.FlightTakeoff, label = "Drone", category = "Vehicles"),
    DrawerItem(route = AppRoutes.CLOUD, icon = Icons.Filled.Cloud, label = "Cloud files", category = "Cloud"),
    DrawerItem(route = AppRoutes.MEDIA_PLAYER, icon = Icons.Filled.LibraryMusic, label = "Media player", category = "Media"),
    DrawerItem(route = AppRoutes.LIVE_TV, icon = Icons.Filled.LiveTv, label = "Live TV", category = "Media"),
    DrawerItem(route = AppRoutes.BROADCAST, icon = Icons.Filled.Videocam, label = "Broadcast", category = "Media"),
    DrawerItem(route = AppRoutes.FIRMAMENT, icon = Icons.Filled.AutoAwesome, label = "Firmament", category = "Sky"),
    DrawerItem(route = AppRoutes.LOCATION_SHARING, icon = Icons.Filled.ShareLocation, label = "Location sharing", category = "Places")
)

/**
 * The route a notification's destination (MainActivity's "destination" extra, or a notification
 * in the list) opens with its extras; null when there is none.
 */
fun notificationRoute(destination: String, extras: Map<String, Any?>): String? {
    // Looks up a key, turns the value into a string and URI-encodes it so it fits in a path or
    // query; a missing or null key gives null, for example a conversationId of "a b" becomes
    // "a%20b".
    fun arg(key: String) = extras[key]?.toString()?.let(Uri::encode)
    // The conversation, post and profile cases yield null when their id is missing. A missing
    // messageId or commentId becomes empty, so {conversationId=42} gives
    // "conversation/42?messageId=". For update, only non-null keys are kept: {versionCode=7,
    // sizeBytes=100} gives "update?versionCode=7&sizeBytes=100", and no keys gives "update?"
    // trimmed to "update". Any other destination gives null.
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
    // This single instance is shared by the sign-in screen, the home scaffold's sign-out,
    // VehicleScreen and the logout dialog, so they all see one auth state.
    val authViewModel: AuthViewModel = hiltViewModel()
    // Collected with lifecycle awareness, so updates stop while the lifecycle is below STARTED and
    // resume after.
    val authState by authViewModel.uiState.collectAsStateWithLifecycle()
    val navController = rememberNavController()

    // Keyed on Unit, so it runs once on first composition and not on later recompositions.
    LaunchedEffect(Unit) { onAppReady() }

    // Reruns only when isAuthenticated flips. popUpTo(0) clears the whole back stack, so Back
    // cannot return to sign-in after login or to app screens after logout. The route check skips
    // navigating when the start destination already matches.
    LaunchedEffect(authState.isAuthenticated) {
        val target = if (authState.isAuthenticated) AppRoutes.HOME else AppRoutes.SIGN_IN
        if (navController.currentDestination?.route != target) {
            navController.navigate(target) { popUpTo(0) }
        }
    }

    // Keyed on authentication as well, so a target that arrives while signed out is not lost: the
    // effect reruns when the user signs in and then opens it.
    LaunchedEffect(pendingDestination, pendingExtras, authState.isAuthenticated) {
        // No destination, or one notificationRoute cannot map, ends the effect here without
        // navigating.
        val route = pendingDestination?.let { notificationRoute(it, pendingExtras) } ?: return@LaunchedEffect
        // Only signed-in users are sent to the target. launchSingleTop stops the same route from
        // stacking a second copy when it is already on top.
        if (authState.isAuthenticated) {
            // A destination whose screen is not in the graph is ignored.
            runCatching { navController.navigate(route) { launchSingleTop = true } }
        }
    }

    // startDestination reflects auth only at first composition; later changes reach the graph
    // through the effect above.
    NavHost(
        navController = navController,
        startDestination = if (authState.isAuthenticated) AppRoutes.HOME else AppRoutes.SIGN_IN
    ) {
        composable(AppRoutes.SIGN_IN) { SignInScreen(authViewModel) }
        // The user comes from the current auth state, so the home screen's name and drawer update
        // when the view model publishes a new user.
        composable(AppRoutes.HOME) {
            HomeScaffold(
                user = authState.user,
                navController = navController,
                onSignOut = authViewModel::requestLogout
            )
        }
        composable(AppRoutes.NOTIFICATIONS) { NotificationsScreen(navController) }
        // Each update value is a nullable string argument, so the screen always gets a map with
        // all six keys and null for any the route left out.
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
        composable(AppRoutes.SETTINGS) { SettingsScreen(navController) }
        composable(AppRoutes.NETWORK) { NetworkScreen(navController) }
        composable(AppRoutes.VOIP) { VoIPScreen(navController) }
        composable(AppRoutes.VIDEO_ROOMS) { VideoRoomsScreen(navController) }
        composable(AppRoutes.AGENT) { AgentScreen(navController) }
        composable(AppRoutes.WEATHER) { info.garteria.app2.ui.screens.WeatherScreen(navController) }
        composable(AppRoutes.WEATHER_LOCAL) { info.garteria.app2.ui.screens.LocalWeatherScreen(navController) }
        composable(AppRoutes.IONOSPHERE) { info.garteria.app2.ui.screens.IonosphereScreen(navController) }
        composable(AppRoutes.HF_TRACKING) { info.garteria.app2.ui.screens.HFTrackingScreen(navController) }
        composable(AppRoutes.RADIO) { info.garteria.app2.ui.screens.RadioScreen(navController) }
        composable(AppRoutes.MAP) { MapScreen(navController) }
        composable(AppRoutes.MESSAGES) { MessagesScreen(navController) }
        // Opened with both ids; a missing conversationId reaches the screen as "".
        composable(AppRoutes.MESSAGE_THREAD) { e -> MessageThreadScreen(navController, e.arguments?.getString("conversationId").orEmpty(), e.arguments?.getString("otherUserId")) }
        // The conversation form passes no other user; an empty messageId, as notificationRoute
        // writes it, becomes null through ifEmpty.
        composable(AppRoutes.CONVERSATION, arguments = listOf(navArgument("messageId") { type = NavType.StringType; nullable = true })) { e ->
            MessageThreadScreen(navController, e.arguments?.getString("conversationId").orEmpty(), null, e.arguments?.getString("messageId")?.ifEmpty { null })
        }
        composable(AppRoutes.GROUP_INFO) { e -> GroupInfoScreen(navController, e.arguments?.getString("conversationId").orEmpty()) }
        composable(AppRoutes.MESSAGE_SEARCH) { MessageSearchScreen(navController) }
        composable(AppRoutes.MEDIA_VIEWER) { e -> MediaViewerScreen(navController, e.arguments?.getString("conversationId").orEmpty(), e.arguments?.getString("messageId").orEmpty()) }
        composable(AppRoutes.SOCIAL_FEED) { SocialFeedScreen(navController) }
        // commentId is declared nullable so that post routes without a comment still match; the
        // feed screen gets the postId from the path.
        composable(AppRoutes.POST, arguments = listOf(navArgument("commentId") { nullable = true })) { entry ->
            SocialFeedScreen(navController, postId = entry.arguments?.getString("postId"))
        }
        // "me" is replaced by the signed-in id, and the signed-in id is also passed so the screen
        // can tell the viewer apart. For example, "profile/me" with user "u1" gives ("u1", "u1"),
        // "profile/u2" gives ("u2", "u1"), and "me" while no user is set gives "".
        composable(AppRoutes.PROFILE) { entry ->
            val me = authState.user?.id
            UserProfileScreen(navController, entry.arguments?.getString("userId")?.takeIf { it != "me" } ?: me.orEmpty(), me)
        }
        // A missing query is passed as an empty string, not null.
        composable(AppRoutes.SEARCH, arguments = listOf(navArgument("query") { nullable = true })) { entry ->
            SearchScreen(navController, entry.arguments?.getString("query").orEmpty())
        }
        composable(AppRoutes.FRIENDS) { FriendsScreen(navController) }
        // Receives the shared auth view model instead of getting its own.
        composable(AppRoutes.VEHICLES) { VehicleScreen(navController, authViewModel = authViewModel) }
        composable(AppRoutes.CAMERAS) { CameraMonitorScreen(navController) }
        // The camera screens share the monitor's view model (its selected site and camera).
        composable(AppRoutes.CAMERA_SITE) {
            // getBackStackEntry throws when CAMERAS is not on the back stack, so this screen is
            // reachable only through the camera monitor. remember(it) performs the lookup once for
            // each entry.
            val monitor = remember(it) { navController.getBackStackEntry(AppRoutes.CAMERAS) }
            CameraSiteDetailScreen(navController, it.arguments?.getString("siteId") ?: "", hiltViewModel(monitor))
        }
        // Same rule as the site screen: the CAMERAS entry must be below this one, or the lookup
        // throws.
        composable(AppRoutes.CAMERA) {
            val monitor = remember(it) { navController.getBackStackEntry(AppRoutes.CAMERAS) }
            CameraDetailScreen(navController, it.arguments?.getString("cameraId") ?: "", hiltViewModel(monitor))
        }
        composable(AppRoutes.DRONE) { DroneScreen(navController) }
        composable(AppRoutes.CLOUD) { CloudScreen(navController) }
        // Declared as LongType, so the id arrives as a Long; the screen gets it straight from the
        // arguments bundle.
        composable(AppRoutes.CLOUD_FILE, arguments = listOf(navArgument("fileId") { type = NavType.LongType })) { entry ->
            CloudFileScreen(navController, entry.arguments!!.getLong("fileId"))
        }
        composable(AppRoutes.MEDIA_PLAYER) { MediaScreen(navController) }
        composable(AppRoutes.LIVE_TV) { LiveTvScreen(navController) }
        // Fails with getBackStackEntry's exception unless LIVE_TV is on the back stack.
        composable(AppRoutes.TV_PLAYER) { // the live TV screen's view model, with its recordings
            TvPlayerScreen(navController, it.arguments?.getString("channelUuid").orEmpty(),
                recordings = hiltViewModel(remember(it) { navController.getBackStackEntry(AppRoutes.LIVE_TV) }))
        }
        composable(AppRoutes.BROADCAST) { BroadcastScreen(navController) }
        composable(AppRoutes.FIRMAMENT) { FirmamentScreen(navController) }
        // Needs FIRMAMENT on the back stack, or getBackStackEntry throws.
        composable(AppRoutes.SKY_VIEW) { // the firmament screen's view model, with its place and settings
            ArSkyViewScreen(navController, hiltViewModel(remember(it) { navController.getBackStackEntry(AppRoutes.FIRMAMENT) }))
        }
        composable(AppRoutes.LOCATION_SHARING) { LocationSharingScreen(navController) }
    }
    // Placed outside the NavHost, so it stays while routes change; it is shown only while signed
    // in.
    if (authState.isAuthenticated) MediaMiniPlayer(navController)

    // The drawer's sign-out calls requestLogout only; the actual logout happens here, through
    // confirmLogout, while dismissing or cancelling calls dismissLogoutConfirmation.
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
    // Collects the same uiState as MainApp; loading, the MFA step and errors all come from it.
    val state by authViewModel.uiState.collectAsStateWithLifecycle()
    // rememberSaveable keeps the typed fields across configuration changes such as rotation.
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, androidx.compose.ui.Alignment.CenterVertically)
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        // The MFA step replaces the credential fields. username and password stay in their
        // saveable state, so cancelling MFA shows them filled in again.
        if (state.showMfa) {
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                label = { Text(stringResource(R.string.mfa_code)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            // Disabled while a request is in flight, so repeated taps send no duplicate
            // verifications.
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
            // Sends the fields exactly as typed; the button stays disabled while a request is in
            // flight, like the MFA button.
            Button(onClick = { authViewModel.login(username, password) }, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.login))
            }
        }
        if (state.isLoading) CircularProgressIndicator()
        // Shown under either form, so errors from login and from MFA verification appear in the
        // same place.
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

/** Home: the top bar with the drawer, the notification bell and sign-out; a banner while offline. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScaffold(user: User?, navController: NavController, onSignOut: () -> Unit) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // launchSingleTop keeps a second tap on the same drawer entry from pushing a duplicate copy of
    // its screen.
    val onNavigate = { route: String -> navController.navigate(route) { launchSingleTop = true } }
    // Recomputed only when the user changes. Items that need no admin always show; admin-only
    // items need isAdmin() to return true, so a null user sees none of them.
    val visibleItems = remember(user) { drawerItems.filter { !it.requiresAdmin || user?.isAdmin() == true } }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // groupBy keeps each category's items in list order, and the categories are then
                // sorted by their position in DRAWER_CATEGORIES. For example, the Tools "update"
                // entry comes before Wallet in drawerItems, yet Finance (index 7) is shown above
                // Tools (index 8).
                visibleItems.groupBy { it.category }.entries.sortedBy { DRAWER_CATEGORIES.indexOf(it.key) }.forEach { (category, items) ->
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
                // Placed after every category group so it always ends the drawer; closing the
                // drawer runs in the coroutine scope while onSignOut is called at once.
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
                            // The menu icon is the only control that opens the drawer from the top
                            // bar; open() suspends, so it runs in the remembered scope.
                            Icon(Icons.Filled.Menu, contentDescription = "Menu")
                        }
                    },
                    actions = { NotificationBellWithBadge(navController) }
                )
            }
        ) { padding ->
            OfflineAwareContent(modifier = Modifier.padding(padding)) {
                // Everything under the top bar sits inside OfflineAwareContent and gets the
                // Scaffold's padding so the bar does not cover it.
                Column(modifier = Modifier.padding(16.dp)) {
                    // The name falls back from displayName to username and then to an empty
                    // string, so the label reads "Home: " with no user.
                    Text(
                        text = "${stringResource(R.string.home)}: ${user?.displayName ?: user?.username ?: ""}",
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Receives the NavController so the board can open other routes itself.
                    HomeBoardScreen(navController)
                }
            }
        }
    }
}
