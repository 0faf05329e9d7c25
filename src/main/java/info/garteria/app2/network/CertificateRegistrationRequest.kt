/*
 * Carries a certificate with its type and device id, plus an optional device name and OS version.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.CertificateType

data class CertificateRegistrationRequest(
    val certificate: String,
    val certificateType: CertificateType,
    val deviceId: String,
    val deviceName: String? = null,
    val osVersion: String? = null
)
