/*
 * Lists invoice states, each read and written as the lowercase JSON string in its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class InvoiceStatus {
	@SerializedName("draft") DRAFT,
	@SerializedName("open") OPEN,
	@SerializedName("paid") PAID,
	@SerializedName("void") VOID,
	@SerializedName("uncollectible") UNCOLLECTIBLE
}
