/*
 * Maps a cached user profile between its Room row and the User model, with roles and groups stored
 * as Gson JSON text. toEntity writes that JSON and toUser parses it back. walletAddress,
 * platformUsername and cachedAt are not carried to User.
 */
package info.garteria.app2.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import info.garteria.app2.data.model.User

/**
 * Cached user profile (table users). cachedAt is the column lastUpdatedAt that UserDao expires by.
 * walletAddress and platformUsername are searched by UserDao.searchUsers.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val id: String,
    val username: String,
    val email: String,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val bio: String? = null,
    val createdAt: Long? = null,
    val followerCount: Int = 0,
    val followingCount: Int = 0,
    val isVerified: Boolean = false,
    val rolesJson: String? = null,
    val groupsJson: String? = null,
    val walletAddress: String? = null,
    val platformUsername: String? = null,
    @ColumnInfo(name = "lastUpdatedAt") val cachedAt: Long = System.currentTimeMillis()
)

/**
 * The TypeToken keeps the String element type at runtime, and both list decodes in toUser share
 * this one instance.
 */
private val stringListType = object : TypeToken<List<String>>() {}.type

/**
 * A null column gives a null list, for example rolesJson ["admin","mod"] becomes
 * listOf("admin","mod"). Malformed JSON is not caught, so the Gson exception escapes this
 * conversion.
 */
fun UserEntity.toUser(): User = User(
    id = id,
    username = username,
    email = email,
    displayName = displayName,
    avatarUrl = avatarUrl,
    bio = bio,
    createdAt = createdAt,
    followerCount = followerCount,
    followingCount = followingCount,
    isVerified = isVerified,
    roles = rolesJson?.let { Gson().fromJson<List<String>>(it, stringListType) },
    groups = groupsJson?.let { Gson().fromJson<List<String>>(it, stringListType) }
)

/**
 * A null list is stored as a null column rather than "[]", so it reads back null. walletAddress
 * and platformUsername stay null, and cachedAt is stamped with the current time.
 */
fun User.toEntity(): UserEntity = UserEntity(
    id = id,
    username = username,
    email = email,
    displayName = displayName,
    avatarUrl = avatarUrl,
    bio = bio,
    createdAt = createdAt,
    followerCount = followerCount,
    followingCount = followingCount,
    isVerified = isVerified,
    rolesJson = roles?.let { Gson().toJson(it) },
    groupsJson = groups?.let { Gson().toJson(it) }
)
