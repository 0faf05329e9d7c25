package info.garteria.app2.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import info.garteria.app2.data.local.dao.ConversationDao
import info.garteria.app2.data.local.dao.DownloadJobDao
import info.garteria.app2.data.local.dao.HomeBoardDao
import info.garteria.app2.data.local.dao.HomePinDao
import info.garteria.app2.data.local.dao.MediaItemDao
import info.garteria.app2.data.local.dao.MessageDao
import info.garteria.app2.data.local.dao.PendingTransactionDao
import info.garteria.app2.data.local.dao.PlaylistDao
import info.garteria.app2.data.local.dao.PostDao
import info.garteria.app2.data.local.dao.SignalDao
import info.garteria.app2.data.local.dao.UserDao
import info.garteria.app2.data.local.entity.ConversationEntity
import info.garteria.app2.data.local.entity.DownloadJobEntity
import info.garteria.app2.data.local.entity.HomeBoardEntity
import info.garteria.app2.data.local.entity.HomePinEntity
import info.garteria.app2.data.local.entity.MediaItemEntity
import info.garteria.app2.data.local.entity.MessageEntity
import info.garteria.app2.data.local.entity.PendingTransactionEntity
import info.garteria.app2.data.local.entity.PlaylistEntity
import info.garteria.app2.data.local.entity.PostEntity
import info.garteria.app2.data.local.entity.SignalIdentityKeyEntity
import info.garteria.app2.data.local.entity.SignalOneTimePrekeyEntity
import info.garteria.app2.data.local.entity.SignalSessionEntity
import info.garteria.app2.data.local.entity.SignalSignedPrekeyEntity
import info.garteria.app2.data.local.entity.UserEntity

/**
 * Room Database - Main Database
 *
 * Contains tables:
 * - users
 * - posts
 * - messages
 * - media_items
 * - playlists
 * - download_jobs
 * - pending_transactions
 * - home_boards / home_pins
 * - signal_*: encryption keys and sessions
 * - conversations
 */
@Database(
    entities = [
        UserEntity::class,
        PostEntity::class,
        MessageEntity::class,
        MediaItemEntity::class,
        PlaylistEntity::class,
        DownloadJobEntity::class,
        PendingTransactionEntity::class,
        HomeBoardEntity::class,
        HomePinEntity::class,
        SignalIdentityKeyEntity::class,
        SignalSignedPrekeyEntity::class,
        SignalOneTimePrekeyEntity::class,
        SignalSessionEntity::class,
        ConversationEntity::class
    ],
    version = 11,
    exportSchema = true
)
/**
 * version must equal the end version of the newest migration in DatabaseMigrations. Raising it, or
 * changing any entity's columns, needs a matching Migration added to getAllMigrations, or Room
 * finds no upgrade path for existing databases. exportSchema writes each version's schema as JSON.
 */
abstract class YpitDatabase : RoomDatabase() {
    /**
     * Get User DAO for user operations
     */
    abstract fun userDao(): UserDao

    /**
     * Get Post DAO for post operations
     */
    abstract fun postDao(): PostDao

    /**
     * Get Message DAO for messaging operations
     */
    abstract fun messageDao(): MessageDao

    /**
     * Get Media Item DAO for media operations
     */
    abstract fun mediaItemDao(): MediaItemDao

    /**
     * Get Playlist DAO for playlist operations
     */
    abstract fun playlistDao(): PlaylistDao

    /**
     * Get Download Job DAO for download management
     */
    abstract fun downloadJobDao(): DownloadJobDao

    /**
     * Get Pending Transaction DAO
     */
    abstract fun pendingTransactionDao(): PendingTransactionDao

    /**
     * Get Home Board DAO
     */
    abstract fun homeBoardDao(): HomeBoardDao

    /**
     * Get Home Pin DAO
     */
    abstract fun homePinDao(): HomePinDao

    /**
     * Signal encryption DAO
     */
    abstract fun signalDao(): SignalDao

    /**
     * Conversation DAO
     */
    abstract fun conversationDao(): ConversationDao

    /**
     * Changing this name opens a different database file, and existing data stays behind in the
     * old one.
     */
    companion object {
        /**
         * Database name constant
         */
        const val DATABASE_NAME = "ypit_database"
    }
}
