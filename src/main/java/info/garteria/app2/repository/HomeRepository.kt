/*
 * Keeps a local cache of the signed-in user's home boards and pins in step with the server through
 * ApiService. Reads are Flows from the two DAOs, mapped to HomeBoard and HomePin models. Create
 * and update write the server's response into the cache. Delete, archive and move change the cache
 * first and undo the change if the request fails. Reorders go to the server and then re-fetch the
 * whole list. The public suspend methods run on Dispatchers.IO, and all but logInteraction return
 * Result, wrapping non-success HTTP codes and exceptions caught in their try blocks as
 * AppErrorException.
 */
package info.garteria.app2.repository

import android.util.Log
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.local.dao.HomeBoardDao
import info.garteria.app2.data.local.dao.HomePinDao
import info.garteria.app2.data.local.entity.toHomeBoard
import info.garteria.app2.data.local.entity.toHomePin
import info.garteria.app2.data.local.entity.toEntity
import info.garteria.app2.data.model.ArchivePinRequest
import info.garteria.app2.data.model.CreateBoardRequest
import info.garteria.app2.data.model.CreatePinRequest
import info.garteria.app2.data.model.ExternalEmbedData
import info.garteria.app2.data.model.HomeBoard
import info.garteria.app2.data.model.HomePin
import info.garteria.app2.data.model.MovePinRequest
import info.garteria.app2.data.model.PinInteraction
import info.garteria.app2.data.model.ReorderBoardsRequest
import info.garteria.app2.data.model.ReorderPinsRequest
import info.garteria.app2.data.model.ResolveEmbedRequest
import info.garteria.app2.data.model.UpdateBoardRequest
import info.garteria.app2.data.model.UpdatePinRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * As a singleton, every injected caller shares one instance and the same DAOs. apiService and
 * pinDao are internal rather than private, so other code in the same module can reach them
 * directly.
 */
@Singleton
class HomeRepository @Inject constructor(
    internal val apiService: ApiService,
    private val boardDao: HomeBoardDao,
    internal val pinDao: HomePinDao,
    private val sessionManager: EncryptedSessionManager
) {
    companion object {
        private const val TAG = "HomeRepository"
    }
    
    // Board operations
    fun getBoards(): Flow<List<HomeBoard>> {
        // The user ID is read once, when getBoards is called, so the returned Flow keeps querying
        // that user even if the session changes later. Each emission is the DAO's entity list
        // converted to HomeBoard models.
        return boardDao.getBoardsByUser(getCurrentUserIdSync()).map { entities -> entities.map { it.toHomeBoard() } }
    }
    
    suspend fun refreshBoards(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getHomeBoards()
            val boards = response.body()?.data
            // A successful status with a missing data field falls to the else branch and is
            // reported through the HTTP code. The cache is left untouched in that case.
            if (response.isSuccessful && boards != null) {
                val userId = getCurrentUserId()
                // Deleting and then inserting replaces the user's whole board set, so boards
                // removed on the server also disappear locally. This only runs after a usable body
                // arrives, so on any failure the existing cache stays as it was.
                boardDao.deleteAllBoards(userId)
                boardDao.insertBoards(boards.map { it.toEntity() })
                Result.success(Unit)
            } else {
                // Message precedence is the body's message field first, then the HTTP status
                // message, then the fixed text.
                val errorMsg = response.body()?.message ?: response.message() ?: "Failed to refresh boards"
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), errorMsg)))
            }
        } catch (e: Exception) {
            // Logged only as a warning, because getBoards keeps emitting the unchanged cached
            // boards.
            Log.w(TAG, "Failed to refresh boards from network, using cache", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    suspend fun createBoard(request: CreateBoardRequest): Result<HomeBoard> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.createHomeBoard(request)
            val board = response.body()?.data
            if (response.isSuccessful && board != null) {
                // The board returned by the server is cached, not the request, so observers of
                // getBoards see whatever the server stored.
                boardDao.insertBoard(board.toEntity())
                Result.success(board)
            } else {
                val errorMsg = response.body()?.message ?: response.message() ?: "Failed to create board"
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), errorMsg)))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create board", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    suspend fun updateBoard(boardId: String, request: UpdateBoardRequest): Result<HomeBoard> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.updateHomeBoard(boardId, request)
            val board = response.body()?.data
            if (response.isSuccessful && board != null) {
                // Nothing changes locally before the response, so observers see the edit only
                // after the server confirms it.
                boardDao.insertBoard(board.toEntity())
                Result.success(board)
            } else {
                val errorMsg = response.body()?.message ?: response.message() ?: "Failed to update board"
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), errorMsg)))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to update board: $boardId", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    suspend fun deleteBoard(boardId: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Optimistic update: delete from local cache first
            boardDao.deleteBoard(boardId)
            
            // The local row is already gone at this point, so observers of getBoards see the board
            // vanish before the server answers.
            val response = apiService.deleteHomeBoard(boardId)
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Failed: refresh to restore state
                refreshBoards()
                // The Result of refreshBoards is ignored, and the failure returned describes only
                // the delete request. Unlike create and update, this path does not read the body's
                // message field.
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed to delete board")
                ))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to delete board: $boardId", e)
            // Network error: refresh to restore state
            refreshBoards()
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    /**
     * Nothing is reordered locally before the call. The cache only gets the new order through the
     * full re-fetch after success.
     */
    suspend fun reorderBoards(request: ReorderBoardsRequest): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.reorderHomeBoards(request)
            if (response.isSuccessful) {
                // Update local cache with new order
                refreshBoards()
                // Success is returned whatever refreshBoards reports, so a failed re-fetch leaves
                // the old order in the cache.
                Result.success(Unit)
            } else {
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed to reorder boards")
                ))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to reorder boards", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    // Pin operations
    fun getPins(boardId: String? = null): Flow<List<HomePin>> {
        val userId = getCurrentUserIdSync()
        val pinsFlow = if (boardId != null) {
            // The per-board query also returns archived pins, so they are filtered out in memory
            // here. Without a board, the DAO's active-pins query is used instead.
            pinDao.getPinsByBoard(userId, boardId).map { pins -> pins.filterNot { it.isArchived } }
        } else {
            pinDao.getActivePins(userId)
        }
        return pinsFlow.map { entities -> entities.map { it.toHomePin() } }
    }
    
    suspend fun refreshPins(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getHomePins()
            val pins = response.body()?.data
            if (response.isSuccessful && pins != null) {
                val userId = getCurrentUserId()
                // Follows the same replace-on-success rule as refreshBoards: deleteAllPins runs
                // only after a non-null list has arrived.
                pinDao.deleteAllPins(userId)
                pinDao.insertPins(pins.map { it.toEntity() })
                Result.success(Unit)
            } else {
                val errorMsg = response.body()?.message ?: response.message() ?: "Failed to refresh pins"
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), errorMsg)))
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to refresh pins from network, using cache", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    suspend fun createPin(request: CreatePinRequest): Result<HomePin> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.createHomePin(request)
            val pin = response.body()?.data
            if (response.isSuccessful && pin != null) {
                // The server's pin is cached, so the Flows from getPins only show the new pin once
                // the request has succeeded.
                pinDao.insertPin(pin.toEntity())
                Result.success(pin)
            } else {
                val errorMsg = response.body()?.message ?: response.message() ?: "Failed to create pin"
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), errorMsg)))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create pin", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    suspend fun updatePin(pinId: String, request: UpdatePinRequest): Result<HomePin> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.updateHomePin(pinId, request)
            val pin = response.body()?.data
            if (response.isSuccessful && pin != null) {
                pinDao.insertPin(pin.toEntity())
                Result.success(pin)
            } else {
                val errorMsg = response.body()?.message ?: response.message() ?: "Failed to update pin"
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), errorMsg)))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to update pin: $pinId", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    /**
     * The cache read and the optimistic delete run before the try, so an exception from either
     * reaches the caller instead of becoming a Result.failure.
     */
    suspend fun deletePin(pinId: String): Result<Unit> = withContext(Dispatchers.IO) {
        // Get the pin from local cache to preserve it in case of failure
        val cachedPin = pinDao.getPinById(pinId)
        
        // Optimistic update: delete from local cache first
        pinDao.deletePin(pinId)
        
        try {
            val response = apiService.deleteHomePin(pinId)
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Failed: restore cached pin to local cache
                cachedPin?.let { pinDao.insertPin(it) }
                // If the pin was not cached, nothing is restored and the failure is still
                // returned.
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed to delete pin")
                ))
            }
        } catch (e: Exception) {
            // Network error: restore cached pin to local cache  
            cachedPin?.let { pinDao.insertPin(it) }
            Log.e(TAG, "Failed to delete pin: $pinId", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    /**
     * The local flag is set before the request and sits outside the try. The rollback writes the
     * flag read back from the cache beforehand, or the negation of archive if the pin was not cached.
     */
    suspend fun archivePin(pinId: String, archive: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        // For example, archiving (archive = true) a pin that is not cached gives originalArchived
        // = false, so a failed request writes false back.
        val originalArchived = pinDao.getPinById(pinId)?.isArchived ?: !archive
        // Optimistic update: update local cache immediately
        pinDao.archivePin(pinId, archive)
        
        try {
            val response = apiService.archiveHomePin(pinId, ArchivePinRequest(archive))
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Failed: revert to original state
                pinDao.archivePin(pinId, originalArchived)
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed to archive pin")
                ))
            }
        } catch (e: Exception) {
            // Network error: revert to original state
            pinDao.archivePin(pinId, originalArchived)
            Log.e(TAG, "Failed to archive pin: $pinId", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    /**
     * As in deletePin and archivePin, the cache read and the optimistic write happen outside the
     * try.
     */
    suspend fun movePin(pinId: String, boardId: String): Result<Unit> = withContext(Dispatchers.IO) {
        // Get current board for rollback
        val cachedPin = pinDao.getPinById(pinId)
        // This is null when the pin is not cached. The rollback then still calls updatePinBoard
        // with null rather than skipping the write, unlike the null check in deletePin.
        val originalBoardId = cachedPin?.boardId
        
        // Optimistic update: move to new board immediately
        pinDao.updatePinBoard(pinId, boardId)
        
        try {
            val response = apiService.moveHomePin(pinId, MovePinRequest(boardId))
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Failed: revert to original board
                pinDao.updatePinBoard(pinId, originalBoardId)
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed to move pin")
                ))
            }
        } catch (e: Exception) {
            // Network error: revert to original board
            pinDao.updatePinBoard(pinId, originalBoardId)
            Log.e(TAG, "Failed to move pin: $pinId to board: $boardId", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    /**
     * Mirrors reorderBoards: the server is updated first, then refreshPins is called and its
     * Result is ignored.
     */
    suspend fun reorderPins(request: ReorderPinsRequest): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.reorderHomePins(request)
            if (response.isSuccessful) {
                // Update local cache with new order
                refreshPins()
                Result.success(Unit)
            } else {
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed to reorder pins")
                ))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to reorder pins", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    /**
     * Returns Unit and never checks the response, so a non-success status passes silently. Only a
     * thrown exception reaches the debug log.
     */
    suspend fun logInteraction(pinId: String, action: String) {
        withContext(Dispatchers.IO) {
            try {
                apiService.logPinInteraction(pinId, PinInteraction(pinId, action))
            } catch (e: Exception) {
                // Errors are only logged, never passed to the caller
                Log.d(TAG, "Failed to log interaction for pin $pinId: $action", e)
            }
        }
    }
    
    /**
     * Only calls the server. The resolved embed goes back to the caller and is not written to any
     * DAO.
     */
    suspend fun resolveExternalEmbed(url: String): Result<ExternalEmbedData> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.resolveExternalEmbed(ResolveEmbedRequest(url))
            val embedData = response.body()?.data
            if (response.isSuccessful && embedData != null) {
                Result.success(embedData)
            } else {
                val errorMsg = response.body()?.message ?: response.message() ?: "Failed to resolve embed"
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), errorMsg)))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to resolve external embed: $url", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
    
    /**
     * Unlike getCurrentUserId, this does not consult sessionManager.getUser(). So when no current
     * ID is set, getBoards and getPins can query a different ID than the one refreshBoards and
     * refreshPins clear.
     */
    private fun getCurrentUserIdSync(): String {
        // Helper for Flow mapping that doesn't need suspension
        return sessionManager.getCurrentUserId() ?: ""
    }
    
    /**
     * Used by the refresh methods to choose the user whose cached rows deleteAllBoards and
     * deleteAllPins remove.
     */
    private suspend fun getCurrentUserId(): String {
        // Falls back to the stored user when no current user ID is set
        return sessionManager.getCurrentUserId() ?: run {
            sessionManager.getUser()?.id ?: ""
        }
    }
}
