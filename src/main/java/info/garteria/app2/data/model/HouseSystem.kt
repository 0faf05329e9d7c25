package info.garteria.app2.data.model

/** Astrological house system; names double as wire values (e.g. "PLACIDUS"). */
enum class HouseSystem {
    PLACIDUS,
    KOCH,
    EQUAL,
    WHOLE_SIGN,
    PORPHYRY,
    REGIOMONTANUS,
    CAMPANUS
}
