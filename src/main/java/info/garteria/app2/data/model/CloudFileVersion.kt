package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One stored version of a cloud file; versionNumber is what restoreVersion sends. */
data class CloudFileVersion(
    @SerializedName("id") val id: Long,
    @SerializedName("version_number") val versionNumber: Int = 0
)
