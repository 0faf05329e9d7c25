package info.garteria.app2.viewmodels

/**
 * Transaction send state
 */
data class SendState(
    val toAddress: String = "",
    val amount: String = "",
    val memo: String = "",
    val isSending: Boolean = false
)
