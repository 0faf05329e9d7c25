/*
 * Lists the kinds of pin; Gson reads and writes each one as the snake_case string in its
 * @SerializedName, not as the constant name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class PinType {
    @SerializedName("social_post") SOCIAL_POST,
    @SerializedName("content_share") CONTENT_SHARE,
    @SerializedName("media_item") MEDIA_ITEM,
    @SerializedName("firmament_reading") FIRMAMENT_READING,
    @SerializedName("firmament_observation") FIRMAMENT_OBSERVATION,
    @SerializedName("fishing_catch") FISHING_CATCH,
    @SerializedName("fishing_spot") FISHING_SPOT,
    @SerializedName("map_route") MAP_ROUTE,
    @SerializedName("map_place") MAP_PLACE,
    @SerializedName("live_stream") LIVE_STREAM,
    @SerializedName("dating_match") DATING_MATCH,
    @SerializedName("dmr_talkgroup") DMR_TALKGROUP,
    @SerializedName("carrier_status") CARRIER_STATUS,
    @SerializedName("note") NOTE,
    @SerializedName("external_embed") EXTERNAL_EMBED,
    @SerializedName("web_link") WEB_LINK,
    @SerializedName("weather") WEATHER,
    @SerializedName("crypto_balance") CRYPTO_BALANCE,
    @SerializedName("crypto_tip_received") CRYPTO_TIP_RECEIVED,
    @SerializedName("ai_suggestion") AI_SUGGESTION,
    @SerializedName("hf_broadcast") HF_BROADCAST,
    @SerializedName("poll_result") POLL_RESULT,
    /**
     * Gson matches these strings exactly, so a JSON value not listed here gives null rather than
     * CUSTOM.
     */
    @SerializedName("custom") CUSTOM
}
