/*
 * Request body sent to create a camera stream, with Gson writing each property under its
 * snake_case JSON key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * streamType defaults to "main" and codec to null, so callers supply only the camera, name and
 * URI.
 */
data class CreateStreamRequest(
    @SerializedName("camera_id")    val cameraId:   String,
    @SerializedName("stream_name")  val streamName: String,
    @SerializedName("stream_type")  val streamType: String = "main",
    @SerializedName("stream_uri")   val streamUri:  String,
    @SerializedName("codec")        val codec:      String? = null,
)
