@file:JvmName("SecureOkHttpFactoryKt")

package info.garteria.app2.network

/**
 * Whether this host belongs to the pinned domain
 */
fun String.shouldPinCertificate(): Boolean {
    // True for any host ending in this text, e.g. "api.app.example".
    return this.endsWith("app.example")
}
