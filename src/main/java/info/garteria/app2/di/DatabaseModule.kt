/*
 * Builds one Room database for the app, takes each DAO from it, and combines those DAOs with API
 * services and EncryptedSessionManager into cached repositories. Every provider is @Singleton in
 * SingletonComponent, so the database is built once and every DAO and repository shares that one
 * instance. Hilt works out the call order from the parameters: the database comes first, then the
 * DAOs that read it, then the repositories that take both DAOs and services.
 */
package info.garteria.app2.di

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.local.DatabaseMigrations
import info.garteria.app2.data.local.YpitDatabase
import info.garteria.app2.data.local.dao.ConversationDao
import info.garteria.app2.data.local.dao.DownloadJobDao
import info.garteria.app2.data.local.dao.HomeBoardDao
import info.garteria.app2.data.local.dao.HomePinDao
import info.garteria.app2.data.local.dao.MediaItemDao
import info.garteria.app2.data.local.dao.MessageDao
import info.garteria.app2.data.local.dao.PendingTransactionDao
import info.garteria.app2.data.local.dao.PlaylistDao
import info.garteria.app2.data.local.dao.PostDao
import info.garteria.app2.data.local.dao.UserDao
import info.garteria.app2.network.ApiService
import info.garteria.app2.network.ScriptsApiService
import info.garteria.app2.repository.DownloadJobRepository
import info.garteria.app2.repository.FeedRepositoryWithCache
import info.garteria.app2.repository.HomeRepository
import info.garteria.app2.repository.MediaRepositoryWithCache
import info.garteria.app2.repository.MessagingRepositoryWithCache
import info.garteria.app2.repository.UserRepositoryWithCache

import javax.inject.Singleton

/**
 * Database module for dependency injection
 *
 * Provides:
 * - YpitDatabase singleton - Room database instance
 * - All DAOs - Data access objects
 * - Repositories with caching - Feed, Messaging, Media, User, DownloadJob, Home
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Provides the Room database instance
     *
     * Features:
     * - Migrations configured
     * - WAL mode for better concurrency
     */
    @Provides
    @Singleton
    fun provideYpitDatabase(
        @ApplicationContext context: Context
    ): YpitDatabase {
        // Room opens the "ypit_database" file lazily on first access, not in build(). The spread
        // operator passes the migration array as varargs. If the schema version changes without a
        // matching migration, Room throws when it opens the file, because no destructive fallback
        // is set. WAL lets reads run while a write is in progress.
        return Room.databaseBuilder(
            context,
            YpitDatabase::class.java,
            "ypit_database"
        )
            .addMigrations(*DatabaseMigrations.getAllMigrations())
            .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
            .build()
    }

    /**
     * Provides PostDao - Post cache
     */
    @Provides
    @Singleton
    fun providePostDao(database: YpitDatabase): PostDao {
        // Every DAO provider reads from the same singleton YpitDatabase, so all DAOs and
        // repositories here work on one database file and share its transactions.
        return database.postDao()
    }

    /**
     * Provides MessageDao - Message cache
     */
    @Provides
    @Singleton
    fun provideMessageDao(database: YpitDatabase): MessageDao {
        // Only MessagingRepositoryWithCache takes MessageDao among the providers in this module.
        return database.messageDao()
    }

    /**
     * Provides UserDao - User cache
     */
    @Provides
    @Singleton
    fun provideUserDao(database: YpitDatabase): UserDao {
        // UserDao goes to both MessagingRepositoryWithCache and UserRepositoryWithCache, so both
        // of them read and write the same user rows.
        return database.userDao()
    }

    /**
     * Provides PlaylistDao - Playlist cache
     */
    @Provides
    @Singleton
    fun providePlaylistDao(database: YpitDatabase): PlaylistDao {
        // The playlist and media-item DAOs both go to MediaRepositoryWithCache.
        return database.playlistDao()
    }

    /**
     * Provides MediaItemDao - Media item cache
     */
    @Provides
    @Singleton
    fun provideMediaItemDao(database: YpitDatabase): MediaItemDao {
        return database.mediaItemDao()
    }

    /**
     * Provides DownloadJobDao - Download job queue
     */
    @Provides
    @Singleton
    fun provideDownloadJobDao(database: YpitDatabase): DownloadJobDao {
        // DownloadJobRepository is the only consumer of this DAO among the providers here.
        return database.downloadJobDao()
    }

    /**
     * Provides PendingTransactionDao - Pending transactions
     */
    @Provides
    @Singleton
    fun providePendingTransactionDao(database: YpitDatabase): PendingTransactionDao {
        return database.pendingTransactionDao()
    }

    /**
     * Provides HomeBoardDao - Dashboards cache
     */
    @Provides
    @Singleton
    fun provideHomeBoardDao(database: YpitDatabase): HomeBoardDao {
        // The board and pin DAOs both go to HomeRepository.
        return database.homeBoardDao()
    }

    /**
     * Provides HomePinDao - Pins cache
     */
    @Provides
    @Singleton
    fun provideHomePinDao(database: YpitDatabase): HomePinDao {
        return database.homePinDao()
    }

    /**
     * Provides ConversationDao - Conversation cache
     */
    @Provides
    @Singleton
    fun provideConversationDao(database: YpitDatabase): ConversationDao {
        // ConversationDao is the third DAO given to MessagingRepositoryWithCache.
        return database.conversationDao()
    }

    /**
     * Provides FeedRepositoryWithCache - Feed caching
     */
    @Provides
    @Singleton
    fun provideFeedRepositoryWithCache(
        apiService: ApiService,
        postDao: PostDao
    ): FeedRepositoryWithCache {
        // The feed repository gets only ApiService and PostDao, with no session manager.
        return FeedRepositoryWithCache(apiService, postDao)
    }

    /**
     * Provides MessagingRepositoryWithCache - Message caching
     */
    @Provides
    @Singleton
    fun provideMessagingRepositoryWithCache(
        apiService: ApiService,
        messageDao: MessageDao,
        userDao: UserDao,
        conversationDao: ConversationDao,
        encryptedSessionManager: EncryptedSessionManager
    ): MessagingRepositoryWithCache {
        // The arguments are positional, so their order must match the constructor's parameter
        // order. Reordering parameters of the same type there would still compile but pass the
        // wrong DAO.
        return MessagingRepositoryWithCache(apiService, messageDao, userDao, conversationDao, encryptedSessionManager)
    }

    /**
     * Provides MediaRepositoryWithCache - Playlist and media caching
     */
    @Provides
    @Singleton
    fun provideMediaRepositoryWithCache(
        apiService: ApiService,
        scriptsApiService: ScriptsApiService,
        playlistDao: PlaylistDao,
        mediaItemDao: MediaItemDao,
        encryptedSessionManager: EncryptedSessionManager
    ): MediaRepositoryWithCache {
        // This is the only repository here that gets both ApiService and ScriptsApiService,
        // together with two DAOs and the session manager.
        return MediaRepositoryWithCache(apiService, scriptsApiService, playlistDao, mediaItemDao, encryptedSessionManager)
    }

    /**
     * Provides UserRepositoryWithCache - User profile caching
     */
    @Provides
    @Singleton
    fun provideUserRepositoryWithCache(
        apiService: ApiService,
        userDao: UserDao
    ): UserRepositoryWithCache {
        // It shares the UserDao singleton with the messaging repository.
        return UserRepositoryWithCache(apiService, userDao)
    }

    /**
     * Provides DownloadJobRepository - Download queue management
     */
    @Provides
    @Singleton
    fun provideDownloadJobRepository(
        downloadJobDao: DownloadJobDao,
        scriptsApiService: ScriptsApiService
    ): DownloadJobRepository {
        // DownloadJobRepository gets ScriptsApiService and no ApiService.
        return DownloadJobRepository(downloadJobDao, scriptsApiService)
    }

    /**
     * Provides HomeRepository - Dashboards and pins
     */
    @Provides
    @Singleton
    fun provideHomeRepository(
        apiService: ApiService,
        homeBoardDao: HomeBoardDao,
        homePinDao: HomePinDao,
        encryptedSessionManager: EncryptedSessionManager
    ): HomeRepository {
        // HomeRepository gets the board and pin DAOs plus the session manager, in the positional
        // order its constructor expects.
        return HomeRepository(apiService, homeBoardDao, homePinDao, encryptedSessionManager)
    }
}
