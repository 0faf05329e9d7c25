package info.garteria.app2.repository

import info.garteria.app2.data.model.VoIPContact
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import info.garteria.app2.util.safeRawApiCall
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService
) {

    /**
     * Rehber kişileri getir
     */
    suspend fun getContacts(start: Int = 0, limit: Int = 100): Result<List<VoIPContact>> {
        val result = safeRawApiCall { voipApi.getContacts(start, limit) }

        return if (result.isSuccess) {
            // A null data field becomes an empty list, so callers cannot tell an absent payload
            // from no matches.
            Result.success(result.getOrThrow().data ?: emptyList())
        } else {
            // A failed Result always carries an exception, so this assertion never throws and the
            // original error passes through unchanged.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    /**
     * Kişi ara
     */
    suspend fun searchContacts(query: String): Result<List<VoIPContact>> {
        val result = safeRawApiCall { voipApi.searchContacts(query) }

        return if (result.isSuccess) {
            // As in getContacts, null data is returned as an empty list.
            Result.success(result.getOrThrow().data ?: emptyList())
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    /**
     * Kişi detayı
     */
    suspend fun getContact(contactId: String): Result<VoIPContact> {
        return safeApiCall { voipApi.getContact(contactId) }
    }

    /**
     * Yeni kişi ekle
     */
    suspend fun addContact(contact: VoIPContact): Result<VoIPContact> {
        return safeApiCall { voipApi.addContact(contact) }
    }

    /**
     * Kişi sil
     */
    suspend fun deleteContact(contactId: String): Result<Unit> {
        return safeApiCallUnit { voipApi.deleteContact(contactId) }
    }

}
