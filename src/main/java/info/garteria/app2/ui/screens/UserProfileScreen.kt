/*
 * Shows one user's profile from the view model's uiState. When that state marks the profile as the
 * viewer's own, it also offers field editing, an avatar picker, vehicle management, birth info and
 * device registration; otherwise it offers follow/unfollow. Local remembered state holds the text
 * being edited, edit mode, and which dialog is open. The text fields are reseeded from each new
 * profile, and edits are sent together as one UpdateProfileRequest on Save. VehicleDialog reads
 * the same view model for its year, make and model lists and its VIN decode result, and
 * ProfileField switches a single field between a read-only row and a text field.
 */
package info.garteria.app2.ui.screens

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.BuildConfig
import info.garteria.app2.data.model.AddVehicleRequest
import info.garteria.app2.data.model.BirthInfoRequest
import info.garteria.app2.data.model.DeviceInfoRequest
import info.garteria.app2.data.model.HomeMemberVehicle
import info.garteria.app2.data.model.UpdateProfileRequest
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.ui.components.ListItemSkeleton
import info.garteria.app2.ui.components.UserAvatarIcon
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.UserProfileViewModel

/**
 * A user's profile (`profile/{userId}`, the id or the user name): follow/unfollow for another user;
 * for the signed-in user ([currentUserId]) the editable fields, avatar, vehicles, birth info and
 * device registration.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileScreen(
    navController: NavController,
    userId: String,
    currentUserId: String?,
    viewModel: UserProfileViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    val profile = state.profile
    // Not keyed on the profile, so edit mode survives a reload. Only the Save action turns it off.
    val isEditing = remember { mutableStateOf(false) }
    // Keyed on profile, so a newly loaded profile object reseeds this field and discards any
    // unsaved edit. A null value becomes "".
    val displayName = remember(profile) { mutableStateOf(profile?.displayName.orEmpty()) }
    val email = remember(profile) { mutableStateOf(profile?.email.orEmpty()) }
    val phone = remember(profile) { mutableStateOf(profile?.phone.orEmpty()) }
    val address = remember(profile) { mutableStateOf(profile?.address.orEmpty()) }
    val bio = remember(profile) { mutableStateOf(profile?.bio.orEmpty()) }
    val website = remember(profile) { mutableStateOf(profile?.website.orEmpty()) }
    val readOnly = remember { mutableStateOf(false) }
    // Null means the dialog is closed. A vehicle with an empty id means adding; any other vehicle
    // is the one being edited.
    var vehicleDialog by remember { mutableStateOf<HomeMemberVehicle?>(null) }
    var showBirthInfo by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // GetContent returns a null uri when the user backs out, and then nothing is uploaded. The
    // context is passed along with the uri.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.uploadAvatar(context, it) }
    }

    // Reruns only when userId changes; a change to currentUserId alone does not reload.
    LaunchedEffect(userId) { viewModel.loadProfile(userId, currentUserId) }

    // The title falls back from display name to username to the raw route value.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(profile?.displayName ?: profile?.username ?: userId) },
                navigationIcon = { BackButton(navController) },
                actions = {
                    if (state.isOwnProfile) {
                        // Save builds the request from the current field values and leaves edit
                        // mode at once, without waiting for the result.
                        if (isEditing.value) IconButton(onClick = {
                            viewModel.saveProfile(
                                UpdateProfileRequest(displayName = displayName.value, bio = bio.value, website = website.value, phone = phone.value, address = address.value)
                            )
                            isEditing.value = false
                        }) { Icon(Icons.Filled.Save, contentDescription = "Save profile") }
                        else IconButton(onClick = { isEditing.value = true }) { Icon(Icons.Filled.Edit, contentDescription = "Edit profile") }
                    }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The plain message is wrapped as AppError.Unknown to fit the banner; dismissing it
            // clears the message in the view model.
            state.errorMessage?.let { ErrorBanner(AppError.Unknown(it), onDismiss = viewModel::clearError) }
            state.successMessage?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            // Skeletons appear only on a first load with no profile yet; a reload keeps showing
            // the existing profile.
            if (state.isLoading && profile == null) repeat(3) { ListItemSkeleton() }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tapping the avatar opens the picker, filtered to image MIME types, only on one's
                // own profile.
                UserAvatarIcon(profile?.avatarUrl) { if (state.isOwnProfile) avatarPicker.launch("image/*") }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text("@${profile?.username ?: userId}", style = MaterialTheme.typography.titleMedium)
                    // Shows 0 followers until a profile is loaded.
                    Text("${profile?.followerCount ?: 0} followers", style = MaterialTheme.typography.bodySmall)
                }
                if (!state.isOwnProfile && profile != null) {
                    // Falls back to the route value, which may be a user name, when the profile's
                    // id is empty. The button is disabled while a follow change is in flight, so
                    // it cannot be toggled twice.
                    Button(onClick = { viewModel.toggleFollow(profile.userId.ifEmpty { userId }) }, enabled = !state.isFollowUpdating) {
                        Text(if (state.isFollowing) "Unfollow" else "Follow")
                    }
                }
            }
            // Disabled while an avatar upload runs.
            if (state.isOwnProfile) TextButton(onClick = { avatarPicker.launch("image/*") }, enabled = !state.isUploadingAvatar) { Text("Change avatar") }
            DisplayNameItem(displayName, isEditing)
            // Email is shown only on one's own profile.
            if (state.isOwnProfile) EmailItem(email, readOnly)
            PhoneItem(phone, isEditing)
            AddressItem(address, isEditing)
            BioItem(bio, isEditing)
            WebsiteItem(website, isEditing)
            if (state.isOwnProfile) {
                HorizontalDivider()
                Text("Vehicles", style = MaterialTheme.typography.titleMedium)
                state.vehicles.forEach { v ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Null parts are dropped and the rest joined with spaces; nickname "Blue",
                        // year 2019 and null make and model give "Blue 2019".
                        Text(listOfNotNull(v.nickname, v.year?.toString(), v.make, v.model).joinToString(" "), Modifier.weight(1f))
                        IconButton(onClick = { vehicleDialog = v }) { Icon(Icons.Filled.Edit, contentDescription = "Edit vehicle") }
                        // Deletes immediately, with no confirmation.
                        IconButton(onClick = { viewModel.deleteVehicle(v.id) }) { Icon(Icons.Filled.Delete, contentDescription = "Remove vehicle") }
                    }
                }
                // The empty id tells VehicleDialog to add rather than update.
                OutlinedButton(onClick = { vehicleDialog = HomeMemberVehicle(id = "") }) { Text("Add vehicle") }
                HorizontalDivider()
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { showBirthInfo = true }) { Text("Birth info") }
                    // The device details are read at click time. They are passed positionally, so
                    // their order must match DeviceInfoRequest's constructor.
                    OutlinedButton(onClick = {
                        val metrics = context.resources.displayMetrics
                        viewModel.registerDevice(
                            DeviceInfoRequest(
                                Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.PRODUCT, Build.HARDWARE, Build.BOARD,
                                Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.DISPLAY, Build.ID, Build.FINGERPRINT,
                                BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, metrics.widthPixels, metrics.heightPixels, metrics.density
                            )
                        )
                    }) { Text("Register this device") }
                }
            }
        }
    }

    // The dialogs sit outside the Scaffold and close by resetting their state here.
    vehicleDialog?.let { VehicleDialog(it, viewModel, onDismiss = { vehicleDialog = null }) }
    if (showBirthInfo) BirthInfoDialog(onDismiss = { showBirthInfo = false }) { viewModel.updateBirthInfo(it) }
}

/** One profile field: its value with an icon, or a text field while editing. */
@Composable
internal fun ProfileField(
    icon: ImageVector,
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    isEditing: Boolean,
    singleLine: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None
) {
    // While editing, the field is an editable text field; otherwise it is a read-only row.
    if (isEditing) {
        OutlinedTextField(
            value, onValueChange, label = { Text(label) }, leadingIcon = { Icon(icon, contentDescription = null) },
            singleLine = singleLine, visualTransformation = visualTransformation, modifier = Modifier.fillMaxWidth()
        )
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(label, style = MaterialTheme.typography.labelSmall)
                // An empty value is shown as a dash so the row never looks blank.
                Text(value.ifEmpty { "—" })
            }
        }
    }
}

/** Add (id "") or edit a vehicle: VIN decode, year / make / model pickers from the server's lists, nickname. */
@Composable
private fun VehicleDialog(vehicle: HomeMemberVehicle, viewModel: UserProfileViewModel, onDismiss: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    // The fields are seeded once from the vehicle with an unkeyed remember; because the dialog
    // leaves composition when it closes, each opening starts from the vehicle again.
    var vin by remember { mutableStateOf(vehicle.vin.orEmpty()) }
    var year by remember { mutableStateOf(vehicle.year) }
    var make by remember { mutableStateOf(vehicle.make.orEmpty()) }
    var model by remember { mutableStateOf(vehicle.model.orEmpty()) }
    var nickname by remember { mutableStateOf(vehicle.nickname.orEmpty()) }
    // Years and makes are requested every time the dialog opens.
    LaunchedEffect(Unit) { viewModel.loadVehicleYears(); viewModel.loadVehicleMakes() }
    // When the makes list arrives, the models for the vehicle's existing make are loaded, with
    // case ignored, so the Model picker has options when editing.
    LaunchedEffect(state.vehicleMakes) {
        state.vehicleMakes.firstOrNull { it.makeName.equals(make, ignoreCase = true) }?.let { viewModel.loadVehicleModels(it.makeId) }
    }
    // A decode result overwrites make and model when present. Models load only if the decoded make
    // matches a known make, and a modelYear that does not parse as a number leaves the year
    // unchanged.
    LaunchedEffect(state.vinDecodeResult) {
        state.vinDecodeResult?.let { r ->
            r.make?.let { m ->
                make = m
                state.vehicleMakes.firstOrNull { it.makeName.equals(m, ignoreCase = true) }?.let { viewModel.loadVehicleModels(it.makeId) }
            }
            r.model?.let { model = it }
            r.modelYear?.toIntOrNull()?.let { year = it }
        }
    }
    // Every close path clears the decode result; otherwise the effect above would replay a stale
    // result over the next vehicle's seeded values. Save turns empty strings into nulls, chooses
    // add or update by whether the id is empty, and closes without waiting for the result.
    AlertDialog(
        onDismissRequest = { viewModel.clearVinDecodeResult(); onDismiss() },
        title = { Text(if (vehicle.id.isEmpty()) "Add vehicle" else "Edit vehicle") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The VIN is uppercased as it is typed.
                    OutlinedTextField(vin, { vin = it.uppercase() }, label = { Text("VIN") }, modifier = Modifier.weight(1f))
                    // Decode is enabled only at exactly 17 characters.
                    TextButton(onClick = { viewModel.decodeVin(vin) }, enabled = vin.length == 17) { Text("Decode") }
                }
                // toInt cannot fail here, because every option was made from an Int.
                Picker("Year", year?.toString().orEmpty(), state.vehicleYears.map { it.toString() }) { year = it.toInt() }
                // Picking a make clears the model and loads that make's models, matching the name
                // exactly.
                Picker("Make", make, state.vehicleMakes.map { it.makeName }) { name ->
                    make = name
                    model = ""
                    state.vehicleMakes.firstOrNull { it.makeName == name }?.let { viewModel.loadVehicleModels(it.makeId) }
                }
                Picker("Model", model, state.vehicleModels.map { it.modelName }) { model = it }
                OutlinedTextField(nickname, { nickname = it }, label = { Text("Nickname") }, modifier = Modifier.fillMaxWidth())
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val request = AddVehicleRequest(vin.ifEmpty { null }, year, make.ifEmpty { null }, model.ifEmpty { null }, nickname.ifEmpty { null })
                if (vehicle.id.isEmpty()) viewModel.addVehicle(request) else viewModel.updateVehicle(vehicle.id, request)
                viewModel.clearVinDecodeResult()
                onDismiss()
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = { viewModel.clearVinDecodeResult(); onDismiss() }) { Text("Cancel") } }
    )
}

/** A field that opens the list of [options] to choose from. */
@Composable
private fun Picker(label: String, value: String, options: List<String>, onPick: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Column {
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) { Text("$label: ${value.ifEmpty { "choose" }}") }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // The menu is closed before onPick runs.
            options.forEach { option -> DropdownMenuItem(text = { Text(option) }, onClick = { open = false; onPick(option) }) }
        }
    }
}

/**
 * Collects birth date, time, place and coordinates as text and hands a BirthInfoRequest to onSave.
 * Every opening starts with empty fields.
 */
@Composable
private fun BirthInfoDialog(onDismiss: () -> Unit, onSave: (BirthInfoRequest) -> Unit) {
    var date by remember { mutableStateOf("") }
    var time by remember { mutableStateOf("") }
    var place by remember { mutableStateOf("") }
    var latitude by remember { mutableStateOf("") }
    var longitude by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Birth info") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(date, { date = it }, label = { Text("Date (YYYY-MM-DD)") })
                OutlinedTextField(time, { time = it }, label = { Text("Time (HH:MM)") })
                OutlinedTextField(place, { place = it }, label = { Text("Place") })
                OutlinedTextField(latitude, { latitude = it }, label = { Text("Latitude") })
                OutlinedTextField(longitude, { longitude = it }, label = { Text("Longitude") })
            }
        },
        confirmButton = {
            TextButton(enabled = date.isNotBlank(), onClick = {
                onSave(BirthInfoRequest(date.trim(), time.ifBlank { null }, latitude.toDoubleOrNull(), longitude.toDoubleOrNull(), place.ifBlank { null }))
                onDismiss()
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
