/*
 * Holds, as one immutable value, everything a camera monitoring screen shows: the site and camera
 * lists, the current selections and tabs, the loading and error status, and the per-camera detail
 * lists and settings. Every property has a default of false, null, an empty list or a fixed tab,
 * so a no-argument instance is a valid empty starting state. Because it is a data class, a change
 * is made with copy, naming only the properties that change; every other property keeps its
 * previous value.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.Camera
import info.garteria.app2.data.model.CameraAlert
import info.garteria.app2.data.model.CameraAlertLog
import info.garteria.app2.data.model.CameraAnalyticsEntry
import info.garteria.app2.data.model.CameraAudioConfig
import info.garteria.app2.data.model.CameraBookmark
import info.garteria.app2.data.model.CameraEvent
import info.garteria.app2.data.model.CameraExport
import info.garteria.app2.data.model.CameraFavorite
import info.garteria.app2.data.model.CameraGroup
import info.garteria.app2.data.model.CameraGroupMember
import info.garteria.app2.data.model.CameraImageSettings
import info.garteria.app2.data.model.CameraMaintenanceLog
import info.garteria.app2.data.model.CameraMotionZone
import info.garteria.app2.data.model.CameraNetworkConfig
import info.garteria.app2.data.model.CameraOnvifCapability
import info.garteria.app2.data.model.CameraOnvifProfile
import info.garteria.app2.data.model.CameraPtzPreset
import info.garteria.app2.data.model.CameraPtzTour
import info.garteria.app2.data.model.CameraRecording
import info.garteria.app2.data.model.CameraSchedule
import info.garteria.app2.data.model.CameraSite
import info.garteria.app2.data.model.CameraSnapshot
import info.garteria.app2.data.model.CameraStorageConfig
import info.garteria.app2.data.model.CameraStream
import info.garteria.app2.data.model.CameraUserPermission

/**
 * Equality is structural over all properties, so two separately built instances with equal lists,
 * flags and selections compare equal, and a copy that changes nothing is equal to its source. The
 * nullable selections and configs default to null, so any reader must handle the case where no
 * value has been set yet. The error string keeps its last value until a copy replaces it. Lists
 * are exposed as read-only List types, so a new list has to be passed in through copy rather than
 * added to in place.
 */
data class CameraMonitorUiState(
    val isLoading: Boolean = false,
    val sites: List<CameraSite> = emptyList(),
    val allCameras: List<Camera> = emptyList(),
    val favorites: List<CameraFavorite> = emptyList(),
    val selectedSite: CameraSite? = null,
    val siteCameras: List<Camera> = emptyList(),
    val selectedCamera: Camera? = null,
    val streams: List<CameraStream> = emptyList(),
    val recordings: List<CameraRecording> = emptyList(),
    val events: List<CameraEvent> = emptyList(),
    val error: String? = null,
    val currentTab: CameraMonitorTab = CameraMonitorTab.SITES,
    val detailTab: CameraDetailTab = CameraDetailTab.STREAMS,
    val isRecording: Boolean = false,
    val ptzPresets: List<CameraPtzPreset> = emptyList(),
    val ptzTours: List<CameraPtzTour> = emptyList(),
    val activeTourId: String? = null,
    val motionZones: List<CameraMotionZone> = emptyList(),
    val alerts: List<CameraAlert> = emptyList(),
    val alertLog: List<CameraAlertLog> = emptyList(),
    val imageSettings: CameraImageSettings? = null,
    val audioConfig: CameraAudioConfig? = null,
    val storageConfig: CameraStorageConfig? = null,
    val networkConfig: CameraNetworkConfig? = null,
    val snapshots: List<CameraSnapshot> = emptyList(),
    val onvifProfiles: List<CameraOnvifProfile> = emptyList(),
    val onvifCapabilities: List<CameraOnvifCapability> = emptyList(),
    val schedules: List<CameraSchedule> = emptyList(),
    val bookmarks: List<CameraBookmark> = emptyList(),
    val exports: List<CameraExport> = emptyList(),
    val groups: List<CameraGroup> = emptyList(),
    val selectedGroup: CameraGroup? = null,
    val groupMembers: List<CameraGroupMember> = emptyList(),
    val permissions: List<CameraUserPermission> = emptyList(),
    val analytics: List<CameraAnalyticsEntry> = emptyList(),
    val maintenanceLog: List<CameraMaintenanceLog> = emptyList(),
    // Per-camera detail state that CameraMonitorViewModel.selectCamera resets for a new camera
    val preferences: List<String> = emptyList(),
    val discoveredMatchMessage: String? = null,
    val selectedStream: CameraStream? = null,
    val selectedRecording: CameraRecording? = null,
    val selectedEvent: CameraEvent? = null,
    val recProps: List<String> = emptyList(),
    val days: List<String> = emptyList(),
    val fileSizes: List<Long> = emptyList(),
    val months: List<String> = emptyList(),
    val recordingDates: List<String> = emptyList(),
    val eventTypes: List<String> = emptyList(),
    val storageDevices: List<CameraStorageConfig> = emptyList()
)
