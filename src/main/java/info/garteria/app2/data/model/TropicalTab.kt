/*
 * Four plain enum values with no Gson names, and their declaration order fixes their ordinals.
 */
package info.garteria.app2.data.model

enum class TropicalTab {
    BIRTH_CHART,
    TRANSITS,
    SYNASTRY,
    RETURNS
}
