/*
 * Wraps a success flag and the invoice list that arrive together in one JSON body.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class InvoicesResponse(
	@SerializedName("success") val success: Boolean,
	@SerializedName("invoices") val invoices: List<Invoice>
)
