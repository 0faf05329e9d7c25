package info.garteria.app2.ui.skyview

// ──────────────────────────────────────────────────────────────────────────────
// Data classes
// ──────────────────────────────────────────────────────────────────────────────

data class EmbeddedDSO(
    val id: String,
    val ngc: Int?,
    val messier: Int?,
    val caldwell: Int?,
    val type: String,
    val ra: Double,
    val dec: Double,
    val mag: Double?,
    val size: Double?,
    val name: String?,
    val con: String?
)
