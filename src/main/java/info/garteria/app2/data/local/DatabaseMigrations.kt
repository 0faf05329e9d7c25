/*
 * Defines the local database's Room schema upgrades as Migration objects. Each object carries a
 * start and end version and runs raw SQLite statements through execSQL inside migrate. Most steps
 * only add columns, tables or indexes, but the 3 to 4 step also deletes rows. getAllMigrations
 * gathers the numbered steps into one array for a Room database builder, and Room chains the steps
 * whose version ranges lead from the installed version to the current one. Statements within a
 * step run in written order, so a column must exist before any index or filter on it.
 */
package info.garteria.app2.data.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room Database Migrations
 *
 * 版本演进:
 * 2 -> syncStatus, lastSyncedAt, posts.userId 索引
 * 4 -> playlists/media_items 添加 userId 字段
 * 5 -> 添加 pending_transactions 表
 * 6 -> 新增 home_boards/home_pins 表，扩展 posts 表
 * 7 -> PostEntity、HomePinEntity 添加新字段
 * 8 -> PostEntity添加 isEdited, editedAt 字段
 * 9 -> MediaItem storagePath/thumbnailStoragePath, Playlist totalDuration
 * 10 -> Signal 加密表 (signal_identity_keys/signed_prekeys/one_time_prekeys/sessions)
 * 11 -> Conversation table for direct/group messaging
 */
object DatabaseMigrations {

    /**
     * Migration 1 -> 2
     */
    val MIGRATION_1_2 = object : androidx.room.migration.Migration(1, 2) {
        // Upgrades version 1 to 2 with three statements. SQLite accepts ADD COLUMN with NOT NULL
        // only when a default is given, so every existing post becomes 'SYNCED' and every existing
        // message gets lastSyncedAt 0. The index statement adds no column, so it relies on posts
        // already having userId at version 1. IF NOT EXISTS keeps it from failing if that index is
        // already present.
        override fun migrate(database: SupportSQLiteDatabase) {
            // posts表: 添加 syncStatus 列（默认 SYNCED）
            database.execSQL(
                """
                ALTER TABLE posts
                ADD COLUMN syncStatus TEXT NOT NULL DEFAULT 'SYNCED'
                """.trimIndent()
            )

            // messages表: 添加 lastSyncedAt 列
            database.execSQL(
                """
                ALTER TABLE messages
                ADD COLUMN lastSyncedAt INTEGER NOT NULL DEFAULT 0
                """.trimIndent()
            )

            // posts表: 添加 userId 索引以加速查询
            database.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_posts_userId
                ON posts(userId)
                """.trimIndent()
            )
        }
    }

    /**
     * Migration 3 -> 4
     * 为 playlists 和 media_items 添加 userId 字段，实现用户隔离
     */
    val MIGRATION_3_4 = object : Migration(3, 4) {
        // Upgrades 3 to 4 by adding userId to playlists and media_items, indexing it, then
        // deleting rows. The order matters: each index can be built only after its column exists,
        // and the deletes can filter on userId only once the column has been added.
        override fun migrate(database: SupportSQLiteDatabase) {
            // playlists表: 添加 userId 列（默认空字符串）
            database.execSQL(
                """
                ALTER TABLE playlists
                ADD COLUMN userId TEXT NOT NULL DEFAULT ''
                """.trimIndent()
            )

            database.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_playlists_userId
                ON playlists(userId)
                """.trimIndent()
            )

            // media_items表: 添加 userId 列
            database.execSQL(
                """
                ALTER TABLE media_items
                ADD COLUMN userId TEXT NOT NULL DEFAULT ''
                """.trimIndent()
            )

            database.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_media_items_userId
                ON media_items(userId)
                """.trimIndent()
            )

            // 清除所有未认领的旧数据（无userId的播放列表和媒体项）
            database.execSQL("DELETE FROM playlists WHERE userId = ''")
            // The ADD COLUMN statements above filled every pre-existing row with the column
            // default, and both deletes filter on that same value. Together they remove every
            // playlist and media item that existed before this upgrade, while the indexes built
            // above stay in place.
            database.execSQL("DELETE FROM media_items WHERE userId = ''")
        }
    }

    /**
     * Migration 4 -> 5
     * 添加 pending_transactions 表
     */
    val MIGRATION_4_5 = object : Migration(4, 5) {
        // Upgrades 4 to 5 by creating pending_transactions only, so no existing table is changed
        // and no rows are copied.
        override fun migrate(database: SupportSQLiteDatabase) {
            // txId is the primary key, so two rows can never share one transaction id. amount is
            // TEXT rather than INTEGER, so its value is kept as the written string. createdAt and
            // updatedAt have no default, so an insert that omits either one is rejected by SQLite.
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS pending_transactions (
                    txId TEXT PRIMARY KEY NOT NULL,
                    walletId TEXT NOT NULL,
                    toAddress TEXT NOT NULL,
                    amount TEXT NOT NULL,
                    denom TEXT NOT NULL DEFAULT 'uypc',
                    memo TEXT,
                    txType TEXT NOT NULL DEFAULT 'send',
                    status TEXT NOT NULL DEFAULT 'pending',
                    rawTxJson TEXT,
                    errorMessage TEXT,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    retryCount INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
            )
            // The three single-column indexes follow Room's index_<table>_<column> naming, which
            // Room compares with the entity's declared indices when it checks the schema after
            // migrating.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_pending_transactions_walletId ON pending_transactions(walletId)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_pending_transactions_status ON pending_transactions(status)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_pending_transactions_createdAt ON pending_transactions(createdAt)")
        }
    }

    /**
     * Migration 5 -> 6
     * 新增 home_boards/home_pins 表，扩展 posts 表
     */
    val MIGRATION_5_6 = object : Migration(5, 6) {
        // Upgrades 5 to 6 by creating home_boards and home_pins with their indexes, then adding
        // thirteen columns to posts. The counters, flags and timestamps in both new tables default
        // to 0, so inserts that omit them still satisfy NOT NULL.
        override fun migrate(database: SupportSQLiteDatabase) {
            // Boards表
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS home_boards (
                    id TEXT PRIMARY KEY NOT NULL,
                    userId TEXT NOT NULL,
                    title TEXT NOT NULL,
                    description TEXT,
                    coverColor TEXT,
                    coverImage TEXT,
                    iconEmoji TEXT,
                    sortOrder INTEGER NOT NULL DEFAULT 0,
                    isDefault INTEGER NOT NULL DEFAULT 0,
                    isCollapsed INTEGER NOT NULL DEFAULT 0,
                    isShared INTEGER NOT NULL DEFAULT 0,
                    pinCount INTEGER NOT NULL DEFAULT 0,
                    createdAt INTEGER NOT NULL DEFAULT 0,
                    updatedAt INTEGER NOT NULL DEFAULT 0,
                    cachedAt INTEGER NOT NULL DEFAULT 0,
                    syncStatus TEXT NOT NULL DEFAULT 'SYNCED'
                )
                """.trimIndent()
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS index_home_boards_userId ON home_boards(userId)")

            // Pins表
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS home_pins (
                    id TEXT PRIMARY KEY NOT NULL,
                    userId TEXT NOT NULL,
                    boardId TEXT,
                    pinType TEXT NOT NULL,
                    sourcePostId TEXT,
                    sourceShareId TEXT,
                    sourceMediaId TEXT,
                    externalPlatform TEXT,
                    externalUrl TEXT,
                    externalThumbnail TEXT,
                    externalAuthor TEXT,
                    externalEmbedHtml TEXT,
                    tileSize TEXT NOT NULL DEFAULT 'MEDIUM',
                    tileColor TEXT,
                    tileStyle TEXT,
                    sortOrder INTEGER NOT NULL DEFAULT 0,
                    snapshotTitle TEXT,
                    snapshotBody TEXT,
                    snapshotImageUrl TEXT,
                    snapshotMetadata TEXT,
                    userNote TEXT,
                    isArchived INTEGER NOT NULL DEFAULT 0,
                    isDynamic INTEGER NOT NULL DEFAULT 0,
                    pinnedAt INTEGER NOT NULL DEFAULT 0,
                    createdAt INTEGER NOT NULL DEFAULT 0,
                    updatedAt INTEGER NOT NULL DEFAULT 0,
                    cachedAt INTEGER NOT NULL DEFAULT 0,
                    syncStatus TEXT NOT NULL DEFAULT 'SYNCED'
                )
                """.trimIndent()
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS index_home_pins_userId ON home_pins(userId)")
            // boardId is nullable, so a pin may belong to no board. SQLite still indexes rows
            // whose boardId is NULL.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_home_pins_boardId ON home_pins(boardId)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_home_pins_pinType ON home_pins(pinType)")

            // 扩展 posts 表
            database.execSQL("ALTER TABLE posts ADD COLUMN repostOfId TEXT")
            // Columns without NOT NULL read NULL on existing posts: repostOfId above, this one,
            // threadRootId, locationName and pollId. The NOT NULL columns take their defaults, so
            // an old post gets visibility 'public', bookmarkCount, viewCount, quoteCount and
            // repostCount 0, isPinned 0 and shareType 'text'.
            database.execSQL("ALTER TABLE posts ADD COLUMN quotePostId TEXT")
            database.execSQL("ALTER TABLE posts ADD COLUMN threadRootId TEXT")
            database.execSQL("ALTER TABLE posts ADD COLUMN visibility TEXT NOT NULL DEFAULT 'public'")
            database.execSQL("ALTER TABLE posts ADD COLUMN bookmarkCount INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE posts ADD COLUMN viewCount INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE posts ADD COLUMN quoteCount INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE posts ADD COLUMN repostCount INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE posts ADD COLUMN isPinned INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE posts ADD COLUMN locationName TEXT")
            database.execSQL("ALTER TABLE posts ADD COLUMN shareType TEXT NOT NULL DEFAULT 'text'")
            database.execSQL("ALTER TABLE posts ADD COLUMN pollId TEXT")
            database.execSQL("ALTER TABLE posts ADD COLUMN isHfBroadcast INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Migration 6 -> 7
     * PostEntity 新增 7 个字段, HomePinEntity 新增 15 个动态卡字段
     */
    val MIGRATION_6_7 = object : Migration(6, 7) {
        // Upgrades 6 to 7 with ALTER statements only: seven columns on posts and fifteen on
        // home_pins. Only aiAssisted and isVerified are NOT NULL, and both start at 0 on existing
        // posts. The other five post columns and all fifteen pin columns read NULL until they are
        // written.
        override fun migrate(database: SupportSQLiteDatabase) {
            // PostEntity 新增字段
            database.execSQL("ALTER TABLE posts ADD COLUMN aiAssisted INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE posts ADD COLUMN isVerified INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE posts ADD COLUMN mediaUrlsJson TEXT")
            database.execSQL("ALTER TABLE posts ADD COLUMN userReactionsJson TEXT")
            database.execSQL("ALTER TABLE posts ADD COLUMN reactionCountsJson TEXT")
            database.execSQL("ALTER TABLE posts ADD COLUMN pollJson TEXT")
            database.execSQL("ALTER TABLE posts ADD COLUMN userVotedPollOptionId TEXT")

            // HomePin 新增字段
            database.execSQL("ALTER TABLE home_pins ADD COLUMN sourceObservationId TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN sourceCatchId TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN sourceSpotId TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN sourceRouteId TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN sourcePlaceId TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN sourceStreamId TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN sourceTalkgroupId TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN sourcePollId TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN externalEmbedId TEXT")
            // gridColumn and gridRow are nullable with no default, so existing pins get NULL here,
            // not 0.
            database.execSQL("ALTER TABLE home_pins ADD COLUMN gridColumn INTEGER")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN gridRow INTEGER")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN snapshotUpdatedAt INTEGER")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN userTagsJson TEXT")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN refreshIntervalSec INTEGER")
            database.execSQL("ALTER TABLE home_pins ADD COLUMN lastTappedAt INTEGER")
        }
    }

    /**
     * Migration 7 -> 8
     * PostEntity 新增 isEdited, editedAt 字段
     */
    val MIGRATION_7_8 = object : Migration(7, 8) {
        // Upgrades 7 to 8. Existing posts get isEdited 0 and a NULL editedAt, because editedAt is
        // nullable and has no default.
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE posts ADD COLUMN isEdited INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE posts ADD COLUMN editedAt INTEGER")
        }
    }

    /**
     * Migration 8 -> 9
     * MediaItem新增storagePath、thumbnailStoragePath字段
     * Playlist新增totalDuration字段
     */
    val MIGRATION_8_9 = object : Migration(8, 9) {
        // Upgrades 8 to 9. Both media_items path columns are nullable, so existing items read
        // NULL. totalDuration is NOT NULL with default 0, so each existing playlist starts at 0;
        // this step does not compute it from the playlist's media items.
        override fun migrate(database: SupportSQLiteDatabase) {
            // MediaItem新增字段
            database.execSQL("ALTER TABLE media_items ADD COLUMN storagePath TEXT")
            database.execSQL("ALTER TABLE media_items ADD COLUMN thumbnailStoragePath TEXT")

            // Playlist新增字段
            database.execSQL("ALTER TABLE playlists ADD COLUMN totalDuration INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Migration 9 -> 10
     * 创建Signal加密密钥存储表
     * - signal_identity_keys: 用户身份密钥对
     * - signal_signed_prekeys: 签名预密钥
     * - signal_one_time_prekeys: 一次性预密钥
     * - signal_sessions: 会话密钥
     */
    val MIGRATION_9_10 = object : Migration(9, 10) {
        // Upgrades 9 to 10 by creating four new tables and their indexes, leaving existing tables
        // unchanged. The key and registration columns are NOT NULL with no default, so every
        // insert must supply them.
        override fun migrate(database: SupportSQLiteDatabase) {
            // 身份密钥表
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS signal_identity_keys (
                    id TEXT PRIMARY KEY NOT NULL,
                    userId TEXT NOT NULL,
                    deviceId TEXT NOT NULL,
                    publicKeyBase64 TEXT NOT NULL,
                    privateKeyBase64 TEXT NOT NULL,
                    registrationId INTEGER NOT NULL,
                    createdAt INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
            )
            // UNIQUE on userId allows at most one identity-key row per userId. A second insert
            // with the same userId breaks the constraint unless it uses a conflict strategy that
            // replaces or ignores.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_signal_identity_keys_userId ON signal_identity_keys(userId)")

            // 签名预密钥表
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS signal_signed_prekeys (
                    id TEXT PRIMARY KEY NOT NULL,
                    userId TEXT NOT NULL,
                    prekeyId INTEGER NOT NULL,
                    publicKeyBase64 TEXT NOT NULL,
                    privateKeyBase64 TEXT NOT NULL,
                    signatureBase64 TEXT NOT NULL,
                    createdAt INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
            )
            // This index is not unique, so one user may have several signed-prekey rows, each told
            // apart by its id primary key.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_signal_signed_prekeys_userId ON signal_signed_prekeys(userId)")

            // 一次性预密钥表
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS signal_one_time_prekeys (
                    id TEXT PRIMARY KEY NOT NULL,
                    userId TEXT NOT NULL,
                    prekeyId INTEGER NOT NULL,
                    publicKeyBase64 TEXT NOT NULL,
                    privateKeyBase64 TEXT NOT NULL,
                    isUsed INTEGER NOT NULL DEFAULT 0,
                    createdAt INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS index_signal_one_time_prekeys_userId ON signal_one_time_prekeys(userId)")
            // isUsed starts at 0 for every new row, and this index supports queries that select
            // rows by that flag.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_signal_one_time_prekeys_isUsed ON signal_one_time_prekeys(isUsed)")

            // 会话密钥表
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS signal_sessions (
                    id TEXT PRIMARY KEY NOT NULL,
                    localUserId TEXT NOT NULL,
                    remoteUserId TEXT NOT NULL,
                    sharedSecretBase64 TEXT NOT NULL,
                    remotePublicKeyBase64 TEXT NOT NULL,
                    createdAt INTEGER NOT NULL DEFAULT 0,
                    lastUsedAt INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
            )
            // This composite UNIQUE index allows one row per ordered pair of localUserId and
            // remoteUserId. For example, (A, B) and (B, A) can both exist, but a second (A, B) row
            // breaks the constraint.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_signal_sessions_localUserId_remoteUserId ON signal_sessions(localUserId, remoteUserId)")
        }
    }

    /**
     * Migration 10 -> 11
     * 私聊会话表 (conversations)
     */
    val MIGRATION_10_11 = object : Migration(10, 11) {
        // Upgrades 10 to 11 by creating conversations and two indexes, leaving existing tables
        // untouched.
        override fun migrate(database: SupportSQLiteDatabase) {
            // conversationType defaults to 'direct'. lastMessageAt and lastMessagePreview are
            // nullable, so a conversation with no message yet stores NULL in both. lastReadAt,
            // unreadCount and the flag columns start at 0.
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS conversations (
                    id TEXT PRIMARY KEY NOT NULL,
                    conversationType TEXT NOT NULL DEFAULT 'direct',
                    name TEXT,
                    description TEXT,
                    avatarUrl TEXT,
                    isEncrypted INTEGER NOT NULL DEFAULT 0,
                    createdAt INTEGER NOT NULL DEFAULT 0,
                    lastMessageAt INTEGER,
                    lastMessagePreview TEXT,
                    lastReadAt INTEGER NOT NULL DEFAULT 0,
                    isMuted INTEGER NOT NULL DEFAULT 0,
                    isPinned INTEGER NOT NULL DEFAULT 0,
                    isArchived INTEGER NOT NULL DEFAULT 0,
                    unreadCount INTEGER NOT NULL DEFAULT 0,
                    role TEXT,
                    membersJson TEXT,
                    cachedAt INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
            )
            // SQLite sorts NULL before all other values in ascending order. Ordering by this
            // column therefore puts conversations with no message first when ascending and last
            // when descending.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_conversations_lastMessageAt ON conversations(lastMessageAt)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_conversations_isArchived ON conversations(isArchived)")
        }
    }

    /**
     * 空迁移模板 (0 -> 0)，不包含在 getAllMigrations 中
     */
    val MIGRATION_TEMPLATE = object : Migration(0, 0) {
        // Goes from version 0 to 0 with an empty body and changes no schema. getAllMigrations
        // leaves it out, so Room never receives it through that array.
        override fun migrate(database: SupportSQLiteDatabase) {
        }
    }

    /**
     * 获取所有可用 migrations
     */
    fun getAllMigrations(): Array<Migration> =
        arrayOf(
            MIGRATION_1_2,
            MIGRATION_3_4,
            MIGRATION_4_5,
            MIGRATION_5_6,
            MIGRATION_6_7,
            MIGRATION_7_8,
            MIGRATION_8_9,
            MIGRATION_9_10,
            MIGRATION_10_11
        )
}
