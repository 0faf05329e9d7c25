/*
 * Reply listing per-user receipts; nested Receipt keeps name and both timestamps nullable, so a
 * missing delivery or read time arrives as null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ReceiptsResponse(
    @SerializedName("receipts") val receipts: List<Receipt>
) {
    data class Receipt(
        @SerializedName("userId") val userId: String,
        @SerializedName("name") val name: String?,
        @SerializedName("deliveredAt") val deliveredAt: Long?,
        @SerializedName("readAt") val readAt: Long?
    )
}
