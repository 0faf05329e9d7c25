package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** An APK update offered by the update check, or built from push-notification data. */
data class AppUpdate(
    @SerializedName("versionCode") val versionCode: Int = 0,
    @SerializedName("versionName") val versionName: String = "",
    @SerializedName("downloadUrl") val downloadUrl: String = "",
    @SerializedName("sizeBytes") val sizeBytes: Long = 0,
    @SerializedName("sha256") val sha256: String = "",
    @SerializedName("changelog") val changelog: String? = null,
    @SerializedName("mandatory") val mandatory: Boolean = false
)
