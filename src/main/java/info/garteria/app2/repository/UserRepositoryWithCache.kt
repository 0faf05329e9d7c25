/*
 * Serves user records from the local DAO, turning entities into User models on reads and User
 * models into entities on writes. Lookups by ID or username return a cached row of any age and
 * fail with NotFound only when no row exists. If a lookup throws, it reads the DAO once more
 * before mapping the exception to an AppError. Only the network search calls ApiService, and it
 * stores its results through cacheUsers. Profile updates reset cachedAt, which is the timestamp
 * the seven-day purge compares against.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.dao.UserDao
import info.garteria.app2.data.local.entity.toEntity
import info.garteria.app2.data.local.entity.toUser
import info.garteria.app2.data.model.User
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 使用缓存的 UserRepository 实现
 * 
 * 优先返回本地缓存数据；缓存过期时仍返回缓存数据。
 */
@Singleton
class UserRepositoryWithCache @Inject constructor(
    private val apiService: ApiService,
    private val userDao: UserDao
) {

    /**
     * 根据 ID 获取用户（从本地缓存读取）
     */
    suspend fun getUserById(userId: String): Result<User> {
        // Any cached row gives a success, whatever its age. For example, a row cached 90 minutes
        // ago is 5,400,000 ms old, which is not below 3,600,000, so the early return is skipped,
        // yet the next branch returns the same User.
        return try {
            // 先从缓存获取
            val cachedUser = userDao.getUserById(userId)
            
            // 如果缓存存在且未过期（1小时），直接返回
            if (cachedUser != null && 
                System.currentTimeMillis() - cachedUser.cachedAt < 60 * 60 * 1000L) {
                return Result.success(cachedUser.toUser())
            }
            
            if (cachedUser != null) {
                // 缓存已过期，仍返回缓存数据
                Result.success(cachedUser.toUser())
            } else {
                // NotFound is the result only when the DAO has no row for this ID.
                Result.failure(AppErrorException(AppError.Server.NotFound()))
            }
        } catch (e: Exception) {
            // 出错时再次尝试读取缓存
            val cachedUser = userDao.getUserById(userId)
            if (cachedUser != null) {
                Result.success(cachedUser.toUser())
            } else {
                // This is reached when the first read or the mapping threw and the second read
                // finds nothing. If that second read throws as well, the exception leaves this
                // method uncaught.
                Result.failure(AppErrorException(AppError.fromThrowable(e)))
            }
        }
    }

    /**
     * 获取用户信息流（UI 响应式）
     */
    fun getUserByIdFlow(userId: String): Flow<User?> {
        // A null emission from the DAO maps to a null User, so observers see a missing row as null
        // rather than as an error.
        return userDao.getUserByIdFlow(userId)
            .map { it?.toUser() }
    }

    /**
     * 根据用户名获取用户（带缓存）
     */
    suspend fun getUserByUsername(username: String): Result<User> {
        // Follows the same rules as getUserById, including the retry read in the catch, but keyed
        // on username.
        return try {
            val cachedUser = userDao.getUserByUsername(username)
            
            if (cachedUser != null && 
                System.currentTimeMillis() - cachedUser.cachedAt < 60 * 60 * 1000L) {
                return Result.success(cachedUser.toUser())
            }
            
            if (cachedUser != null) {
                Result.success(cachedUser.toUser())
            } else {
                Result.failure(AppErrorException(AppError.Server.NotFound()))
            }
        } catch (e: Exception) {
            val cachedUser = userDao.getUserByUsername(username)
            if (cachedUser != null) {
                Result.success(cachedUser.toUser())
            } else {
                Result.failure(AppErrorException(AppError.fromThrowable(e)))
            }
        }
    }

    /**
     * 获取所有缓存用户
     */
    fun getAllUsers(): Flow<List<User>> {
        // Each emitted list is converted element by element; an empty list stays empty.
        return userDao.getAllUsers()
            .map { list -> list.map { it.toUser() } }
    }

    /**
     * 缓存用户信息
     */
    suspend fun cacheUser(user: User) {
        // How an existing row with the same key is treated depends on the DAO's insertUser.
        userDao.insertUser(user.toEntity())
    }

    /**
     * 批量缓存用户信息
     */
    suspend fun cacheUsers(users: List<User>) {
        userDao.insertUsers(users.map { it.toEntity() })
    }

    /**
     * 更新用户信息
     */
    suspend fun updateUserProfile(
        userId: String, 
        displayName: String?, 
        bio: String?,
        avatarUrl: String?
    ): Result<User> {
        // Only the local row changes; nothing is sent to ApiService.
        return try {
            // 更新本地缓存
            val cachedUser = userDao.getUserById(userId)
            if (cachedUser != null) {
                // A null argument keeps the stored value, so a field cannot be cleared this way.
                // For example, displayName "A" with bio null changes only displayName. cachedAt is
                // set to now, which restarts the purge clock.
                val updatedUser = cachedUser.copy(
                    displayName = displayName ?: cachedUser.displayName,
                    avatarUrl = avatarUrl ?: cachedUser.avatarUrl,
                    bio = bio ?: cachedUser.bio,
                    cachedAt = System.currentTimeMillis()
                )
                userDao.updateUser(updatedUser)
                Result.success(updatedUser.toUser())
            } else {
                Result.failure(AppErrorException(AppError.Server.NotFound()))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * 搜索用户
     */
    fun searchUsers(query: String): Flow<List<User>> {
        return userDao.searchUsers(query)
            .map { list -> list.map { it.toUser() } }
    }

    /**
     * 搜索用户（网络）
     */
    suspend fun searchUsersNetwork(query: String): Result<List<User>> {
        return try {
            val response = apiService.searchUsers(query)
            // Success needs both a successful HTTP status and a non-null data field. A successful
            // status with null data falls into the error branch using that status code.
            if (response.isSuccessful && response.body()?.data != null) {
                val users = response.body()!!.data!!
                // Results are cached before returning, so an insert that throws turns the whole
                // search into a failure even though the network call succeeded.
                cacheUsers(users)
                Result.success(users)
            } else {
                Result.failure(
                    AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Search failed"))
                )
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * 删除用户缓存
     */
    suspend fun deleteUser(userId: String) {
        // The entity is fetched first because deleteUser takes the entity. An unknown ID does
        // nothing.
        val cachedUser = userDao.getUserById(userId)
        if (cachedUser != null) {
            userDao.deleteUser(cachedUser)
        }
    }

    /**
     * 清除所有用户缓存
     */
    suspend fun clearAllUsers() {
        userDao.deleteAllUsers()
    }

    /**
     * 清除旧用户缓存（超过7天）
     */
    suspend fun clearOldUserCache() {
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms before the current time; this cutoff is what
        // deleteOldUsers receives.
        val sevenDaysAgo = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000L)
        userDao.deleteOldUsers(sevenDaysAgo)
    }

    /**
     * 预热用户缓存（目前直接返回成功）
     */
    suspend fun prefetchUsers(userIds: List<String>): Result<Unit> {
        // userIds is not read, so any list, including an empty one, yields success.
        return try {
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }
}
