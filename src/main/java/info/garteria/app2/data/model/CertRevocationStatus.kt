/*
 * Names five certificate validity states, from VALID to UNKNOWN.
 */
package info.garteria.app2.data.model

enum class CertRevocationStatus {
    VALID,
    REVOKED,
    EXPIRED,
    NOT_YET_VALID,
    UNKNOWN
}
