/*
 * Holds one invoice as Gson reads it from JSON, with each property bound to the key named in its
 * SerializedName annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The status, total, amountDue and both dates have no defaults; the breakdown, payment and PDF
 * fields are nullable and default to null, and currency defaults to USD.
 */
data class Invoice(
	@SerializedName("id") val id: String,
	@SerializedName("invoiceNumber") val invoiceNumber: String,
	@SerializedName("status") val status: InvoiceStatus,
	@SerializedName("subtotal") val subtotal: Double? = null,
	@SerializedName("tax") val tax: Double? = null,
	@SerializedName("discount") val discount: Double? = null,
	@SerializedName("total") val total: Double,
	@SerializedName("amountPaid") val amountPaid: Double? = null,
	@SerializedName("amountDue") val amountDue: Double,
	@SerializedName("currency") val currency: String = "USD",
	@SerializedName("invoiceDate") val invoiceDate: Long,
	@SerializedName("dueDate") val dueDate: Long,
	@SerializedName("paidAt") val paidAt: Long? = null,
	@SerializedName("pdfUrl") val pdfUrl: String? = null
)
