/*
 * Turns Android ConnectivityManager network callbacks into a Flow of ConnectivityState and shows
 * that state in several Compose widgets. observeConnectivityAsFlow registers a callback for
 * internet-capable networks and tracks the networks currently available in a set. It emits a state
 * on each callback plus one initial snapshot, drops consecutive equal states, and unregisters when
 * collection ends. Each composable calls collectAsState on its own flow, so each one registers its
 * own callback and shows the default-constructed state until the first emission. Private helpers
 * map capabilities to a NetworkType and metered flag, and turn a sync timestamp into a relative
 * label.
 */
package info.garteria.app2.ui.components

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.DataUsage
import androidx.compose.material.icons.filled.Lan
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.SignalCellular4Bar
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Observe connectivity state as a Flow
 */
fun Context.observeConnectivityAsFlow(): Flow<ConnectivityState> = callbackFlow {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Networks reported available and not yet lost; onLost uses this set to choose which remaining
    // network to describe.
    val networks = mutableSetOf<Network>()

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            networks.add(network)
            // Any onAvailable reports Available without checking capabilities; only the type and
            // metered flag come from this network.
            trySend(getConnectivityState(connectivityManager, network))
        }

        override fun onLost(network: Network) {
            networks.remove(network)
            // After a loss, the system's active network is preferred if it is still tracked,
            // otherwise any tracked network. Example: Wi-Fi and cellular are both up, Wi-Fi is
            // lost and the active network is cellular, so a cellular state is sent; if the set is
            // now empty, Unavailable with NONE is sent.
            val remaining = connectivityManager.activeNetwork?.takeIf { it in networks }
                ?: networks.firstOrNull()
            if (remaining == null) {
                trySend(ConnectivityState(ConnectivityStatus.Unavailable, NetworkType.NONE))
            } else {
                trySend(getConnectivityState(connectivityManager, remaining))
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities
        ) {
            // Re-emits when a network's capabilities change, for example its metered flag;
            // distinctUntilChanged below drops the result when it equals the previous state.
            trySend(getConnectivityState(connectivityManager, network))
        }
    }

    // Only networks with the internet capability trigger the callback, so the tracked set holds
    // only those.
    val request = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    // The snapshot sent after registering covers the case where no callback arrives, such as when
    // no network exists at all.
    connectivityManager.registerNetworkCallback(request, callback)

    // Send initial state
    trySend(getCurrentConnectivityState(connectivityManager))

    // Keeps the producer open until the collector stops, then unregisters so no further trySend
    // calls reach the closed channel.
    awaitClose {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}.distinctUntilChanged()

/**
 * Snapshot of the active network: Available only when it reports the internet capability, and
 * metered whenever NOT_METERED is absent.
 */
private fun getCurrentConnectivityState(connectivityManager: ConnectivityManager): ConnectivityState {
    val network = connectivityManager.activeNetwork
    if (network == null) {
        return ConnectivityState(ConnectivityStatus.Unavailable, NetworkType.NONE)
    }
    val capabilities = connectivityManager.getNetworkCapabilities(network)
    val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    return if (hasInternet) {
        val networkType = getNetworkType(capabilities)
        val isMetered = !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        ConnectivityState(ConnectivityStatus.Available, networkType, isMetered)
    } else {
        ConnectivityState(ConnectivityStatus.Unavailable, NetworkType.NONE)
    }
}

/**
 * Unlike the snapshot, this always reports Available and skips the internet check. With null
 * capabilities the type becomes NONE and isMetered becomes true, because the elvis yields false
 * and is then negated.
 */
private fun getConnectivityState(
    connectivityManager: ConnectivityManager,
    network: Network
): ConnectivityState {
    val capabilities = connectivityManager.getNetworkCapabilities(network)

    return ConnectivityState(
        status = ConnectivityStatus.Available,
        networkType = getNetworkType(capabilities),
        isMetered = !(capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ?: false)
    )
}

/**
 * The first matching transport wins, so a network that has both Wi-Fi and VPN transports is
 * reported as WIFI. VPN is chosen only when none of the other three transports is present, and
 * null capabilities give NONE.
 */
private fun getNetworkType(capabilities: NetworkCapabilities?): NetworkType {
    if (capabilities == null) return NetworkType.NONE
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetworkType.VPN
        else -> NetworkType.UNKNOWN
    }
}

/**
 * Connectivity observer composable
 * 
 * Simple wrapper that provides connectivity state to child components
 */
@Composable
fun ConnectivityObserver(
    content: @Composable (ConnectivityState) -> Unit
) {
    val context = LocalContext.current

    // Until the flow emits, content receives a default-constructed ConnectivityState.
    val connectivityState = context.observeConnectivityAsFlow()
        .collectAsState(initial = ConnectivityState())

    content(connectivityState.value)
}

/**
 * Global offline banner for the top of screens
 * 
 * Shows a banner when the device goes offline
 */
@Composable
fun OfflineBanner(
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    val connectivityState = context.observeConnectivityAsFlow()
        .collectAsState(initial = ConnectivityState())

    // Any status other than Available counts as offline.
    val isOffline = connectivityState.value.status != ConnectivityStatus.Available

    // The offsets of -it move the banner by its full height, so it slides down from above its own
    // top edge and back up.
    AnimatedVisibility(
        visible = isOffline,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { -it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut()
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.errorContainer,
            tonalElevation = 4.dp
        ) {
            // Passes the State holder itself rather than its current value.
            OfflineBannerContent(connectivityState)
        }
    }
}

/**
 * Connectivity status indicator
 * 
 * Small badge showing online/offline status with icon
 */
@Composable
fun ConnectivityIndicator(
    modifier: Modifier = Modifier,
    showWhenOnline: Boolean = false
) {
    val context = LocalContext.current

    val connectivityState = context.observeConnectivityAsFlow()
        .collectAsState(initial = ConnectivityState())

    val isOffline = connectivityState.value.status != ConnectivityStatus.Available

    // Stays hidden while online unless showWhenOnline is set, and is always shown when offline.
    AnimatedVisibility(
        visible = isOffline || showWhenOnline,
        modifier = modifier,
        enter = fadeIn() + expandHorizontally(),
        exit = fadeOut() + shrinkHorizontally()
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Offline overrides the network type; VPN, UNKNOWN and NONE fall through to the
            // generic NetworkCheck icon.
            Icon(
                imageVector = if (isOffline) Icons.Default.WifiOff else when (connectivityState.value.networkType) {
                    NetworkType.WIFI -> Icons.Default.Wifi
                    NetworkType.CELLULAR -> Icons.Default.SignalCellular4Bar
                    NetworkType.ETHERNET -> Icons.Default.Lan
                    else -> Icons.Default.NetworkCheck
                },
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = if (isOffline) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.primary
                }
            )

            // This matches the visibility condition, so during the exit animation the label is
            // dropped once both flags are false.
            if (showWhenOnline || isOffline) {
                Text(
                    text = if (isOffline) {
                        "Offline"
                    } else when (connectivityState.value.networkType) {
                        NetworkType.WIFI -> "WiFi"
                        NetworkType.CELLULAR -> "Cellular"
                        NetworkType.ETHERNET -> "Ethernet"
                        else -> "Connected"
                    },
                    style = MaterialTheme.typography.labelSmall,
                    color = if (isOffline) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                )
            }

            // Show metered warning if applicable
            if (connectivityState.value.isMetered && !isOffline) {
                // Shown only while online, next to the type label.
                Icon(
                    imageVector = Icons.Default.DataUsage,
                    contentDescription = "Metered connection",
                    modifier = Modifier.size(12.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * Offline-aware content wrapper
 * 
 * Shows different content based on connectivity status
 */
@Composable
fun OfflineAwareContent(
    modifier: Modifier = Modifier,
    content: @Composable (isOffline: Boolean) -> Unit
) {
    val context = LocalContext.current

    val connectivityState = context.observeConnectivityAsFlow()
        .collectAsState(initial = ConnectivityState())

    val isOffline = connectivityState.value.status != ConnectivityStatus.Available

    // The banner sits above the content, and the weighted Box gives the content all remaining
    // height. The banner collects its own flow, separate from the isOffline value that is passed
    // to content.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Global offline banner
        OfflineBanner()

        // Content
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // isOffline here comes from this composable's own collection, not from the banner's.
            content(isOffline)
        }
    }
}

/**
 * Sync status indicator
 * 
 * Shows offline, syncing or synced state and the time of the last sync
 */
@Composable
fun SyncStatusIndicator(
    isSyncing: Boolean,
    lastSyncTime: Long? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    val connectivityState = context.observeConnectivityAsFlow()
        .collectAsState(initial = ConnectivityState())

    val isOffline = connectivityState.value.status != ConnectivityStatus.Available

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The branch order sets precedence: offline, then syncing, then synced. Example: with
        // isOffline and isSyncing both true, only the CloudOff icon is shown.
        when {
            isOffline -> {
                Icon(
                    imageVector = Icons.Default.CloudOff,
                    contentDescription = "Offline",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.error
                )
            }
            isSyncing -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp
                )
            }
            else -> {
                Icon(
                    imageVector = Icons.Default.CloudDone,
                    contentDescription = "Synced",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }

        // The age label appears only in the synced state, when a timestamp is given.
        if (lastSyncTime != null && !isSyncing && !isOffline) {
            Text(
                text = formatSyncTime(lastSyncTime),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * diff is in milliseconds, and the thresholds are one minute, one hour and one day. Integer
 * division truncates, so 150_000 gives "2m ago" and 7_200_000 gives "2h ago". A timestamp in the
 * future gives a negative diff, which shows "Just now", and anything a day old or older shows
 * "Offline data".
 */
private fun formatSyncTime(timestamp: Long): String {
    val now = System.currentTimeMillis()
    val diff = now - timestamp

    return when {
        diff < 60_000 -> "Just now"
        diff < 3_600_000 -> "${diff / 60_000}m ago"
        diff < 86_400_000 -> "${diff / 3_600_000}h ago"
        else -> "Offline data"
    }
}
