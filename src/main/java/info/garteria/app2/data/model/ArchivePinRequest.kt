package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for archiving (true) or unarchiving (false) a home pin. */
data class ArchivePinRequest(
    @SerializedName("archive") val archive: Boolean
)
