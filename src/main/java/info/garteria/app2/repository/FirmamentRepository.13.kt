package info.garteria.app2.repository

import android.content.Context
import info.garteria.app2.data.model.AstroSession
import info.garteria.app2.data.model.AstroTarget
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Suspend functions that load and change astro sessions and astro targets through
// the API service, each wrapping its remote call in a safe-call helper that returns a Result.
@Singleton
class FirmamentRepository @Inject constructor(
    private val context: Context,
    private val firmamentApi: FirmamentApiService,
    private val webSocketService: WebSocketService,
    private val authService: AuthService
) {
    // Firmament - Astro Sessions
    suspend fun getAstroSessions(page: Int = 1, size: Int = 20): Result<List<AstroSession>> {
        // page and size reach the API unchecked. With no arguments, this requests page 1 with 20
        // items.
        return safeApiCall {
            firmamentApi.getAstroSessions(page, size)
        }
    }

    suspend fun addAstroSession(session: AstroSession): Result<AstroSession> {
        return safeApiCall {
            firmamentApi.addAstroSession(session)
        }
    }

    // Firmament - Astro Targets
    suspend fun getAstroTargets(): Result<List<AstroTarget>> {
        return safeApiCall {
            firmamentApi.getAstroTargets()
        }
    }

    /**
     * The ID is passed to the API as given. No check is made here for empty or duplicate IDs.
     */
    suspend fun addAstroTarget(target: AstroTarget): Result<AstroTarget> {
        return safeApiCall {
            firmamentApi.addAstroTarget(target)
        }
    }

    suspend fun deleteAstroSession(id: String): Result<Unit> {
        // Deletes use safeApiCallUnit because they yield Result<Unit> instead of a returned model.
        return safeApiCallUnit {
            firmamentApi.deleteAstroSession(id)
        }
    }

    suspend fun deleteAstroTarget(id: String): Result<Unit> {
        return safeApiCallUnit {
            firmamentApi.deleteAstroTarget(id)
        }
    }

}
