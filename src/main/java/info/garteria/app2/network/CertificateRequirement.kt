/*
 * Says whether a certificate is required, optionally why, and which types count, both USER and
 * MACHINE by default.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.CertificateType

data class CertificateRequirement(
    val required: Boolean,
    val reason: String? = null,
    val allowedTypes: List<CertificateType> = listOf(CertificateType.USER, CertificateType.MACHINE)
)
