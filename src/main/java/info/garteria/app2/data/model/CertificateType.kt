package info.garteria.app2.data.model

/**
 * Kind of certificate
 */
enum class CertificateType {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal values.
     */
    USER,
    MACHINE,
    SMART_CARD
}
