package info.garteria.app2.data.local.entity

/**
 * Lifecycle states of a job.
 */
enum class JobStatus {
    /**
     * Declaration order sets ordinal(). Reordering changes any ordinal-based comparison.
     */
    PENDING_SUBMISSION,
    QUEUED,
    PROCESSING,
    DOWNLOADING,
    FINALIZING,
    COMPLETED,
    FAILED,
    CANCELLED,
    PAUSED,
    RETRY_PENDING,
}
