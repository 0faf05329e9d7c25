package info.garteria.app2.data.model

/** Angular aspect between two chart points; names double as wire values. */
enum class AspectType {
    CONJUNCTION,
    SEXTILE,
    SQUARE,
    TRINE,
    OPPOSITION,
    SEMI_SEXTILE,
    SEMI_SQUARE,
    SESQUIQUADRATE,
    QUINCUNX,
    QUINTILE,
    BIQUINTILE
}
