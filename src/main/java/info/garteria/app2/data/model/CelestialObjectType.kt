/*
 * Lists the values allowed in CelestialObject.type; Gson matches JSON strings to these constant
 * names.
 */
package info.garteria.app2.data.model

enum class CelestialObjectType {
    STAR,
    PLANET,
    MOON,
    SUN,
    ASTEROID,
    COMET,
    NEBULA,
    GALAXY,
    STAR_CLUSTER,
    OPEN_CLUSTER,
    GLOBULAR_CLUSTER,
    SUPERNOVA_REMNANT,
    PLANETARY_NEBULA,
    DARK_NEBULA,
    QUASAR,
    SATELLITE,
    CONSTELLATION,
    METEOR_SHOWER,
    ECLIPSE,
    OTHER
}
