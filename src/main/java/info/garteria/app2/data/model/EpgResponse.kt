package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** TVHeadend EPG grid response holding program entries. */
data class EpgResponse(
    @SerializedName("entries") val entries: List<EpgProgram> = emptyList()
)
