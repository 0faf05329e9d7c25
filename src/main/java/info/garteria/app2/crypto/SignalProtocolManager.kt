package info.garteria.app2.crypto

import info.garteria.app2.data.local.dao.SignalDao
import info.garteria.app2.data.local.entity.SignalIdentityKeyEntity
import info.garteria.app2.data.local.entity.SignalOneTimePrekeyEntity
import info.garteria.app2.data.local.entity.SignalSessionEntity
import info.garteria.app2.data.local.entity.SignalSignedPrekeyEntity
import info.garteria.app2.data.model.PrekeyData
import info.garteria.app2.data.model.UploadKeysRequest
import info.garteria.app2.repository.MessagingRepositoryWithCache
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * End-to-end keys and sessions for direct messages, X3DH-style, on the JDK's X25519 / HKDF-SHA256 /
 * AES-256-GCM. Public keys travel as Base64 of the raw 32 bytes; private keys are stored as
 * Base64 PKCS#8 in [SignalDao].
 *
 * - [initializeKeys]: identity key, signed prekey and one-time prekeys are created (or topped up)
 *   and the public bundle is uploaded.
 * - [establishSession]: the initiator fetches the remote bundle, derives the session key and gets
 *   back a [SessionInit] that must travel with its first message.
 * - [acceptSession]: the responder derives the same key from that [SessionInit].
 * - [encrypt] / [decrypt]: AES-GCM with the session key, output Base64(nonce ‖ ciphertext).
 *
 * There is no double ratchet: one key per user pair until a new session replaces it. The signed
 * prekey "signature" is HMAC-SHA256 keyed from the identity private key, so only its owner can check it.
 */
class SignalProtocolManager(
    private val signalDao: SignalDao,
    private val messagingRepository: MessagingRepositoryWithCache
) {
    /** What the initiator sends alongside its first message so the responder can derive the key. */
    data class SessionInit(
        val identityKey: String,
        val ephemeralKey: String,
        val signedPrekeyId: Int,
        val prekeyId: Int?
    )

    private val random = SecureRandom()
    private val mutex = Mutex()
    private val b64e = Base64.getEncoder()
    private val b64d = Base64.getDecoder()

    /** Creates missing keys, rotates an old signed prekey, refills one-time prekeys, uploads the bundle. */
    suspend fun initializeKeys(userId: String, deviceId: String): Result<Unit> = runCatching {
        val request = mutex.withLock {
            // A new device gets a new identity (the signature check below then replaces the signed prekey).
            val stored = signalDao.getIdentityKey(userId)
            if (stored != null && stored.deviceId != deviceId) signalDao.deleteIdentityKey(userId)
            val identity = stored?.takeIf { it.deviceId == deviceId }
                ?: newKeyPair().let { (pub, priv) ->
                    SignalIdentityKeyEntity(
                        id = "$userId:$deviceId", userId = userId, deviceId = deviceId,
                        publicKeyBase64 = pub, privateKeyBase64 = priv,
                        registrationId = 1 + random.nextInt(16380)
                    ).also { signalDao.insertIdentityKey(it) }
                }
            var signed = signalDao.getLatestSignedPrekey(userId)
            val kept = signed?.takeIf { it.signatureBase64 == sign(identity, it.publicKeyBase64) }
            if (kept == null || System.currentTimeMillis() - kept.createdAt > SIGNED_PREKEY_MAX_AGE_MS) {
                // The replaced prekey stays until the next rotation, so a bundle fetched before this one
                // still opens a session; one signed by an earlier identity goes now (ids start at 1).
                signalDao.deleteOldSignedPrekeys(userId, kept?.prekeyId ?: 0)
                val (pub, priv) = newKeyPair()
                val prekeyId = 1 + random.nextInt(MAX_PREKEY_ID)
                signed = SignalSignedPrekeyEntity(
                    id = "$userId:spk:$prekeyId", userId = userId, prekeyId = prekeyId,
                    publicKeyBase64 = pub, privateKeyBase64 = priv, signatureBase64 = sign(identity, pub)
                )
                signalDao.insertSignedPrekey(signed)
            }
            if (signalDao.getAvailablePrekeyCount(userId) < MIN_ONE_TIME_PREKEYS) {
                val start = 1 + random.nextInt(MAX_PREKEY_ID - ONE_TIME_PREKEY_BATCH)
                signalDao.insertOneTimePrekeys(List(ONE_TIME_PREKEY_BATCH) { i ->
                    val (pub, priv) = newKeyPair()
                    SignalOneTimePrekeyEntity(
                        id = "$userId:otk:${start + i}", userId = userId, prekeyId = start + i,
                        publicKeyBase64 = pub, privateKeyBase64 = priv
                    )
                })
            }
            UploadKeysRequest(
                deviceId = deviceId,
                identityKey = identity.publicKeyBase64,
                signedPrekeyId = signed.prekeyId,
                signedPrekey = signed.publicKeyBase64,
                signedPrekeySig = signed.signatureBase64,
                registrationId = identity.registrationId,
                oneTimePrekeys = signalDao.getAvailableOneTimePrekeys(userId)
                    .map { PrekeyData(it.prekeyId, it.publicKeyBase64) }
            )
        }
        messagingRepository.uploadKeys(request).getOrThrow()
    }

    /** Initiator side: derives and stores the session key from the remote user's published bundle. */
    suspend fun establishSession(
        localUserId: String,
        remoteUserId: String,
        remoteDeviceId: String
    ): Result<SessionInit> = runCatching {
        val identity = requireNotNull(signalDao.getIdentityKey(localUserId)) { "No identity key; call initializeKeys first" }
        val bundle = messagingRepository.getKeyBundle(remoteUserId, remoteDeviceId).getOrThrow()
        // The bundle's signedPrekeySig cannot be checked here (see the class note).
        val oneTimeId = bundle.prekeyId?.takeIf { bundle.prekey != null }
        val (ephPub, ephPriv) = newKeyPair()
        val eph = privateKey(ephPriv)
        val secret = deriveSecret(
            dh(privateKey(identity.privateKeyBase64), bundle.signedPrekey),
            dh(eph, bundle.identityKey),
            dh(eph, bundle.signedPrekey),
            oneTimeId?.let { dh(eph, bundle.prekey!!) }
        )
        storeSession(localUserId, remoteUserId, secret, bundle.identityKey)
        SessionInit(identity.publicKeyBase64, ephPub, bundle.signedPrekeyId, oneTimeId)
    }

    /** Responder side: derives the initiator's session key from [init]; the one-time prekey is used up. */
    suspend fun acceptSession(localUserId: String, remoteUserId: String, init: SessionInit): Result<Unit> = runCatching {
        mutex.withLock {
            val identity = requireNotNull(signalDao.getIdentityKey(localUserId)) { "No identity key" }
            val signed = signalDao.getSignedPrekey(localUserId, init.signedPrekeyId)
                ?: error("Signed prekey ${init.signedPrekeyId} is no longer available")
            val oneTime = init.prekeyId?.let { id ->
                signalDao.getOneTimePrekey(localUserId, id)?.takeIf { !it.isUsed }
                    ?: error("One-time prekey $id is unknown or already used")
            }
            val spk = privateKey(signed.privateKeyBase64)
            val secret = deriveSecret(
                dh(spk, init.identityKey),
                dh(privateKey(identity.privateKeyBase64), init.ephemeralKey),
                dh(spk, init.ephemeralKey),
                oneTime?.let { dh(privateKey(it.privateKeyBase64), init.ephemeralKey) }
            )
            oneTime?.let { signalDao.markPrekeyUsed(it.id) }
            storeSession(localUserId, remoteUserId, secret, init.identityKey)
        }
    }

    suspend fun hasSession(localUserId: String, remoteUserId: String): Boolean =
        signalDao.getSession(localUserId, remoteUserId) != null

    /** Encrypts [plaintext] for [remoteUserId]; returns Base64(12-byte nonce ‖ AES-GCM ciphertext+tag). */
    suspend fun encrypt(localUserId: String, remoteUserId: String, plaintext: String): String {
        val session = requireSession(localUserId, remoteUserId)
        val nonce = ByteArray(NONCE_BYTES).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(b64d.decode(session.sharedSecretBase64), "AES"), GCMParameterSpec(128, nonce))
            updateAAD(AAD)
        }
        return b64e.encodeToString(nonce + cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8)))
    }

    /** Reverses [encrypt]; throws (AEADBadTagException) when the text was altered or the key differs. */
    suspend fun decrypt(localUserId: String, remoteUserId: String, ciphertextBase64: String): String {
        val session = requireSession(localUserId, remoteUserId)
        val data = b64d.decode(ciphertextBase64)
        require(data.size > NONCE_BYTES) { "Ciphertext too short" }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(b64d.decode(session.sharedSecretBase64), "AES"),
                GCMParameterSpec(128, data, 0, NONCE_BYTES))
            updateAAD(AAD)
        }
        return String(cipher.doFinal(data, NONCE_BYTES, data.size - NONCE_BYTES), Charsets.UTF_8)
    }

    suspend fun deleteSession(localUserId: String, remoteUserId: String) =
        signalDao.deleteSession(localUserId, remoteUserId)

    /** Wipes every key and session (logout). */
    suspend fun clearAll() {
        signalDao.deleteAllSessions()
        signalDao.deleteAllOneTimePrekeys()
        signalDao.deleteAllSignedPrekeys()
        signalDao.deleteAllIdentityKeys()
    }

    private suspend fun requireSession(localUserId: String, remoteUserId: String): SignalSessionEntity =
        (signalDao.getSession(localUserId, remoteUserId) ?: error("No session with $remoteUserId"))
            .also { signalDao.updateSessionLastUsed(it.id, System.currentTimeMillis()) }

    private suspend fun storeSession(localUserId: String, remoteUserId: String, secret: ByteArray, remoteIdentity: String) =
        signalDao.insertSession(SignalSessionEntity(
            id = "$localUserId:$remoteUserId", localUserId = localUserId, remoteUserId = remoteUserId,
            sharedSecretBase64 = b64e.encodeToString(secret), remotePublicKeyBase64 = remoteIdentity
        ))

    // ── Primitives ──────────────────────────────────────────────────────────

    /** New X25519 pair as (raw public Base64, PKCS#8 private Base64). */
    private fun newKeyPair(): Pair<String, String> {
        val kp = KeyPairGenerator.getInstance("X25519").generateKeyPair()
        val x509 = kp.public.encoded
        return b64e.encodeToString(x509.copyOfRange(x509.size - 32, x509.size)) to b64e.encodeToString(kp.private.encoded)
    }

    private fun privateKey(pkcs8: String): PrivateKey =
        KeyFactory.getInstance("X25519").generatePrivate(PKCS8EncodedKeySpec(b64d.decode(pkcs8)))

    /** Raw 32-byte key; a 33-byte Signal-style key (0x05 type prefix) is accepted too. */
    private fun publicKey(raw: String): PublicKey {
        val bytes = b64d.decode(raw).let { if (it.size == 33 && it[0] == 0x05.toByte()) it.copyOfRange(1, 33) else it }
        require(bytes.size == 32) { "Bad X25519 public key length ${bytes.size}" }
        return KeyFactory.getInstance("X25519").generatePublic(X509EncodedKeySpec(X25519_X509_PREFIX + bytes))
    }

    private fun dh(priv: PrivateKey, remotePublic: String): ByteArray =
        KeyAgreement.getInstance("X25519").run {
            init(priv)
            doPhase(publicKey(remotePublic), true)
            generateSecret()
        }.also { out -> require(out.any { it != 0.toByte() }) { "Low-order public key" } }

    /** X3DH KDF: HKDF-SHA256(salt = 0³², ikm = 0xFF³² ‖ DH1 ‖ DH2 ‖ DH3 [‖ DH4]) → 32 bytes. */
    private fun deriveSecret(dh1: ByteArray, dh2: ByteArray, dh3: ByteArray, dh4: ByteArray?): ByteArray {
        val ikm = ByteArray(32) { 0xFF.toByte() } + dh1 + dh2 + dh3 + (dh4 ?: ByteArray(0))
        val prk = hmac(ByteArray(32), ikm)
        return hmac(prk, INFO + byteArrayOf(1)) // one HKDF-Expand block = 32 bytes
    }

    /** Signed-prekey tag: HMAC-SHA256 keyed with SHA-256(identity private key). */
    private fun sign(identity: SignalIdentityKeyEntity, publicKeyBase64: String): String {
        val key = MessageDigest.getInstance("SHA-256").digest(b64d.decode(identity.privateKeyBase64))
        return b64e.encodeToString(hmac(key, b64d.decode(publicKeyBase64)))
    }

    private fun hmac(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(key, "HmacSHA256")); doFinal(data) }

    companion object {
        private const val ONE_TIME_PREKEY_BATCH = 100
        private const val MIN_ONE_TIME_PREKEYS = 20
        private const val MAX_PREKEY_ID = 0xFFFFFF
        private const val SIGNED_PREKEY_MAX_AGE_MS = 30L * 24 * 60 * 60 * 1000
        private const val NONCE_BYTES = 12
        private val INFO = "YpitSignalX3DH".toByteArray()
        private val AAD = "ypit-e2e-v1".toByteArray()
        /** DER header of an X.509 SubjectPublicKeyInfo for X25519 (OID 1.3.101.110). */
        private val X25519_X509_PREFIX = byteArrayOf(
            0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x6e, 0x03, 0x21, 0x00
        )
    }
}
