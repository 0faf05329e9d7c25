package info.garteria.app2.repository

import info.garteria.app2.data.model.EquipmentProfile
import info.garteria.app2.data.model.FishingDay
import info.garteria.app2.data.model.GoldenHourData
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance per injector scope; it keeps no state of its own beyond the injected
 * service, and every call goes straight to the network.
 */
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {

    // ── Fishing Calendar ───────────────────────────────────────
    suspend fun getFishingCalendar(year: Int, month: Int, latitude: Double, longitude: Double): Result<List<FishingDay>> =
        safeApiCall { firmamentApi.getFishingCalendar(year, month, latitude, longitude) }

    // ── Golden Hour ────────────────────────────────────────────
    suspend fun getGoldenHour(date: String, latitude: Double, longitude: Double): Result<GoldenHourData> =
        safeApiCall { firmamentApi.getGoldenHour(date, latitude, longitude) }

    // ── Equipment Profiles ──────────────────────────────────────
    suspend fun getEquipmentProfiles(): Result<List<EquipmentProfile>> =
        safeApiCall { firmamentApi.getEquipmentProfiles() }

    /**
     * The Result holds the profile the service sends back, not the argument passed in.
     */
    suspend fun addEquipmentProfile(profile: EquipmentProfile): Result<EquipmentProfile> =
        safeApiCall { firmamentApi.addEquipmentProfile(profile) }

    /**
     * Takes the Unit variant, so callers learn only success or failure through the Result, never
     * the removed profile.
     */
    suspend fun deleteEquipmentProfile(id: String): Result<Unit> =
        safeApiCallUnit { firmamentApi.deleteEquipmentProfile(id) }
}
