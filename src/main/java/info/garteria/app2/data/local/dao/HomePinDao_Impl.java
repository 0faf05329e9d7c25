/*
 * Keeps pin rows in the SQLite table home_pins through Room. On the way in, each HomePinEntity
 * becomes 43 column values; on the way out, each row becomes a new HomePinEntity. Writes are
 * suspend calls, each wrapped in its own database transaction: insert-or-replace, full-row update,
 * single-column updates and deletes. List reads return Flows ordered by sortOrder that run their
 * query again whenever home_pins changes; the lookup by id and the per-user count are one-shot
 * suspend reads. The adapters and shared statements are built once in the constructor and reused
 * by every call. Sync status is stored as its constant name in text, through two private
 * converters used by both directions.
 */
package info.garteria.app2.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import info.garteria.app2.data.local.SyncStatus;
import info.garteria.app2.data.local.entity.HomePinEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Suppresses unchecked and deprecation warnings only; it changes nothing about how the class
 * behaves at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HomePinDao_Impl implements HomePinDao {
  // Every query, statement and transaction in this class runs against this database. All adapters
  // and shared statements below are bound to it in the constructor, so one instance of this class
  // serves exactly one database and never switches.
  private final RoomDatabase __db;

  // Writes a whole entity with INSERT OR REPLACE. insertPin uses it for one row and insertPins for
  // a list, and each of them opens the transaction around it before calling insert.
  private final EntityInsertionAdapter<HomePinEntity> __insertionAdapterOfHomePinEntity;

  // Rewrites every column of the row whose id matches the entity's id; only updatePin uses it, and
  // the row count it reports is not read anywhere in this class.
  private final EntityDeletionOrUpdateAdapter<HomePinEntity> __updateAdapterOfHomePinEntity;

  // Reusable compiled statement for updatePinSortOrder. It must be acquired before binding and
  // released afterwards, so the next caller can take the same compiled statement instead of
  // preparing a new one.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePinSortOrder;

  // Shared statement behind updatePinBoard. Its first parameter may be bound to NULL, which
  // detaches a pin from any board without touching the pin's other columns.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePinBoard;

  // Shared statement behind archivePin. The flag is written as the integer 1 or 0, which is the
  // form getActivePins filters on.
  private final SharedSQLiteStatement __preparedStmtOfArchivePin;

  // Shared statement behind deletePin; it removes only the rows whose id equals the bound value.
  private final SharedSQLiteStatement __preparedStmtOfDeletePin;

  // Shared statement behind deleteAllPins. It removes only the rows of the one userId bound to it,
  // leaving other users' pins in place.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPins;

  // Builds every adapter and shared statement once, against the given database, so later calls
  // only bind values and execute. No SQL is compiled here: each createQuery is asked for its text
  // only when its statement is first acquired.
  public HomePinDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter whose bind fills all 43 placeholders of the INSERT in column order. The
    // position numbers in bind must stay in step with the column list in createQuery, or values
    // land in the wrong columns without any error.
    this.__insertionAdapterOfHomePinEntity = new EntityInsertionAdapter<HomePinEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The OR REPLACE clause handles a clash with an existing row on a uniqueness constraint:
        // SQLite deletes the old row and inserts this one. So re-inserting a pin overwrites every
        // column instead of failing. The column order here fixes the bind positions, from id at 1
        // to syncStatus at 43.
        return "INSERT OR REPLACE INTO `home_pins` (`id`,`userId`,`boardId`,`pinType`,`sourcePostId`,`sourceShareId`,`sourceMediaId`,`sourceObservationId`,`sourceCatchId`,`sourceSpotId`,`sourceRouteId`,`sourcePlaceId`,`sourceStreamId`,`sourceTalkgroupId`,`sourcePollId`,`externalPlatform`,`externalUrl`,`externalThumbnail`,`externalAuthor`,`externalEmbedHtml`,`externalEmbedId`,`tileSize`,`tileColor`,`tileStyle`,`gridColumn`,`gridRow`,`sortOrder`,`snapshotTitle`,`snapshotBody`,`snapshotImageUrl`,`snapshotMetadata`,`snapshotUpdatedAt`,`userNote`,`userTagsJson`,`isArchived`,`isDynamic`,`refreshIntervalSec`,`lastTappedAt`,`pinnedAt`,`createdAt`,`updatedAt`,`cachedAt`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies the entity's fields onto the statement by position. Nullable fields go through a
      // null check and bindNull; the required ones are bound directly with no check.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HomePinEntity entity) {
        // id and userId are bound without a null check, so their getters must return non-null
        // values for the insert to go through.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUserId());
        // A null boardId stores SQL NULL, which is how a pin with no board is kept. The same
        // check-then-bind pattern repeats for every optional text column below.
        if (entity.getBoardId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getBoardId());
        }
        // pinType has no null branch, so every stored pin carries a type string; the type filter
        // in getPinsByType depends on this column.
        statement.bindString(4, entity.getPinType());
        // Each optional source id is checked on its own, so any mix of set and unset sources is
        // stored exactly as given. Nothing here requires that exactly one source be present.
        if (entity.getSourcePostId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSourcePostId());
        }
        if (entity.getSourceShareId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSourceShareId());
        }
        if (entity.getSourceMediaId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSourceMediaId());
        }
        if (entity.getSourceObservationId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSourceObservationId());
        }
        if (entity.getSourceCatchId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSourceCatchId());
        }
        if (entity.getSourceSpotId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSourceSpotId());
        }
        if (entity.getSourceRouteId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSourceRouteId());
        }
        if (entity.getSourcePlaceId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSourcePlaceId());
        }
        if (entity.getSourceStreamId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSourceStreamId());
        }
        if (entity.getSourceTalkgroupId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSourceTalkgroupId());
        }
        if (entity.getSourcePollId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSourcePollId());
        }
        // The external fields follow the same rule: an absent value goes in as SQL NULL, not as an
        // empty string, so the read side can tell the two apart.
        if (entity.getExternalPlatform() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getExternalPlatform());
        }
        if (entity.getExternalUrl() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getExternalUrl());
        }
        if (entity.getExternalThumbnail() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getExternalThumbnail());
        }
        if (entity.getExternalAuthor() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getExternalAuthor());
        }
        if (entity.getExternalEmbedHtml() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getExternalEmbedHtml());
        }
        if (entity.getExternalEmbedId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getExternalEmbedId());
        }
        // tileSize, like pinType, is required and bound directly; the optional tileColor and
        // tileStyle that follow may be NULL.
        statement.bindString(22, entity.getTileSize());
        if (entity.getTileColor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getTileColor());
        }
        if (entity.getTileStyle() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getTileStyle());
        }
        // gridColumn and gridRow are boxed Integers. A null stays NULL in the table; otherwise the
        // value is unboxed and widened to a long for bindLong, so column 3 is stored as the
        // integer 3.
        if (entity.getGridColumn() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getGridColumn());
        }
        if (entity.getGridRow() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getGridRow());
        }
        // sortOrder is a primitive int, so it is always bound and never NULL; each list query in
        // this class orders its results by this column.
        statement.bindLong(27, entity.getSortOrder());
        if (entity.getSnapshotTitle() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getSnapshotTitle());
        }
        if (entity.getSnapshotBody() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getSnapshotBody());
        }
        if (entity.getSnapshotImageUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getSnapshotImageUrl());
        }
        if (entity.getSnapshotMetadata() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getSnapshotMetadata());
        }
        // snapshotUpdatedAt is a nullable Long. It is stored as NULL when absent and as its long
        // value otherwise, and it is read back into a Long the same way.
        if (entity.getSnapshotUpdatedAt() == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, entity.getSnapshotUpdatedAt());
        }
        if (entity.getUserNote() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUserNote());
        }
        // userTagsJson is stored as the text it already holds; nothing here parses or checks its
        // content.
        if (entity.getUserTagsJson() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getUserTagsJson());
        }
        // SQLite has no boolean type, so isArchived and isDynamic are stored as 1 for true and 0
        // for false. The reads turn them back with a non-zero test.
        final int _tmp = entity.isArchived() ? 1 : 0;
        statement.bindLong(35, _tmp);
        final int _tmp_1 = entity.isDynamic() ? 1 : 0;
        statement.bindLong(36, _tmp_1);
        // refreshIntervalSec is a nullable Integer: null stays NULL, and a value such as 300 is
        // widened to the long 300 for binding.
        if (entity.getRefreshIntervalSec() == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, entity.getRefreshIntervalSec());
        }
        // lastTappedAt stays NULL until the entity carries a value for it.
        if (entity.getLastTappedAt() == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, entity.getLastTappedAt());
        }
        // The four timestamps from pinnedAt to cachedAt are primitive longs, so they are always
        // bound and never stored as NULL.
        statement.bindLong(39, entity.getPinnedAt());
        statement.bindLong(40, entity.getCreatedAt());
        statement.bindLong(41, entity.getUpdatedAt());
        statement.bindLong(42, entity.getCachedAt());
        // syncStatus is stored as the text name of its constant, so PENDING_UPLOAD becomes
        // "PENDING_UPLOAD". The read side turns that text back with __SyncStatus_stringToEnum.
        statement.bindString(43, __SyncStatus_enumToString(entity.getSyncStatus()));
      }
    };
    // Update adapter that rewrites a whole row. Its bind fills the same 43 values in the same
    // order as the insert, then adds the id once more for the WHERE clause.
    this.__updateAdapterOfHomePinEntity = new EntityDeletionOrUpdateAdapter<HomePinEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With UPDATE OR ABORT, a constraint violation stops this statement and undoes its
        // changes. The resulting exception also skips setTransactionSuccessful in updatePin. An
        // entity whose id matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `home_pins` SET `id` = ?,`userId` = ?,`boardId` = ?,`pinType` = ?,`sourcePostId` = ?,`sourceShareId` = ?,`sourceMediaId` = ?,`sourceObservationId` = ?,`sourceCatchId` = ?,`sourceSpotId` = ?,`sourceRouteId` = ?,`sourcePlaceId` = ?,`sourceStreamId` = ?,`sourceTalkgroupId` = ?,`sourcePollId` = ?,`externalPlatform` = ?,`externalUrl` = ?,`externalThumbnail` = ?,`externalAuthor` = ?,`externalEmbedHtml` = ?,`externalEmbedId` = ?,`tileSize` = ?,`tileColor` = ?,`tileStyle` = ?,`gridColumn` = ?,`gridRow` = ?,`sortOrder` = ?,`snapshotTitle` = ?,`snapshotBody` = ?,`snapshotImageUrl` = ?,`snapshotMetadata` = ?,`snapshotUpdatedAt` = ?,`userNote` = ?,`userTagsJson` = ?,`isArchived` = ?,`isDynamic` = ?,`refreshIntervalSec` = ?,`lastTappedAt` = ?,`pinnedAt` = ?,`createdAt` = ?,`updatedAt` = ?,`cachedAt` = ?,`syncStatus` = ? WHERE `id` = ?";
      }

      // Binds positions 1 to 43 exactly as the insertion adapter's bind does, then position 44 for
      // the WHERE clause. The two bind methods must change together, or insert and update would
      // store different column layouts.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HomePinEntity entity) {
        // Position 1 sets id to the entity's own id, and the same id is bound at 44 as the row to
        // find, so the key is written back unchanged.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUserId());
        // A null boardId here sets the column to NULL, so passing a board-less entity to updatePin
        // detaches the stored pin from its board.
        if (entity.getBoardId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getBoardId());
        }
        statement.bindString(4, entity.getPinType());
        if (entity.getSourcePostId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSourcePostId());
        }
        if (entity.getSourceShareId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSourceShareId());
        }
        if (entity.getSourceMediaId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSourceMediaId());
        }
        if (entity.getSourceObservationId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSourceObservationId());
        }
        if (entity.getSourceCatchId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSourceCatchId());
        }
        if (entity.getSourceSpotId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSourceSpotId());
        }
        if (entity.getSourceRouteId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSourceRouteId());
        }
        if (entity.getSourcePlaceId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSourcePlaceId());
        }
        if (entity.getSourceStreamId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSourceStreamId());
        }
        if (entity.getSourceTalkgroupId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSourceTalkgroupId());
        }
        if (entity.getSourcePollId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSourcePollId());
        }
        if (entity.getExternalPlatform() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getExternalPlatform());
        }
        if (entity.getExternalUrl() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getExternalUrl());
        }
        if (entity.getExternalThumbnail() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getExternalThumbnail());
        }
        if (entity.getExternalAuthor() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getExternalAuthor());
        }
        if (entity.getExternalEmbedHtml() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getExternalEmbedHtml());
        }
        if (entity.getExternalEmbedId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getExternalEmbedId());
        }
        statement.bindString(22, entity.getTileSize());
        if (entity.getTileColor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getTileColor());
        }
        if (entity.getTileStyle() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getTileStyle());
        }
        if (entity.getGridColumn() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getGridColumn());
        }
        if (entity.getGridRow() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getGridRow());
        }
        // The full update also rewrites sortOrder, boardId and the grid position. An entity read
        // before a call to updatePinSortOrder or updatePinBoard therefore overwrites those later
        // single-column changes.
        statement.bindLong(27, entity.getSortOrder());
        if (entity.getSnapshotTitle() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getSnapshotTitle());
        }
        if (entity.getSnapshotBody() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getSnapshotBody());
        }
        if (entity.getSnapshotImageUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getSnapshotImageUrl());
        }
        if (entity.getSnapshotMetadata() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getSnapshotMetadata());
        }
        if (entity.getSnapshotUpdatedAt() == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, entity.getSnapshotUpdatedAt());
        }
        if (entity.getUserNote() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUserNote());
        }
        if (entity.getUserTagsJson() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getUserTagsJson());
        }
        // Booleans again become 1 or 0, so a later read with its non-zero test gives back the same
        // true or false.
        final int _tmp = entity.isArchived() ? 1 : 0;
        statement.bindLong(35, _tmp);
        final int _tmp_1 = entity.isDynamic() ? 1 : 0;
        statement.bindLong(36, _tmp_1);
        if (entity.getRefreshIntervalSec() == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, entity.getRefreshIntervalSec());
        }
        if (entity.getLastTappedAt() == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, entity.getLastTappedAt());
        }
        // createdAt and pinnedAt are rewritten too, with whatever values the entity holds, because
        // the update sets every column.
        statement.bindLong(39, entity.getPinnedAt());
        statement.bindLong(40, entity.getCreatedAt());
        statement.bindLong(41, entity.getUpdatedAt());
        statement.bindLong(42, entity.getCachedAt());
        // Converting the status throws IllegalArgumentException for a constant the switch does not
        // list. Binding happens before execution, so the update then never runs.
        statement.bindString(43, __SyncStatus_enumToString(entity.getSyncStatus()));
        // The 44th parameter is the WHERE id value; it must match the id of an existing row for
        // anything to change.
        statement.bindString(44, entity.getId());
      }
    };
    // Single-column update used by updatePinSortOrder. Placeholder 1 is the new order and
    // placeholder 2 the pin id, which matches the bind order in that method.
    this.__preparedStmtOfUpdatePinSortOrder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE home_pins SET sortOrder = ? WHERE id = ?";
        return _query;
      }
    };
    // Moves a pin to another board, or clears its board when the first parameter is bound to NULL.
    this.__preparedStmtOfUpdatePinBoard = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE home_pins SET boardId = ? WHERE id = ?";
        return _query;
      }
    };
    // Sets the archive flag on one pin; getActivePins leaves out rows where this column is not 0.
    this.__preparedStmtOfArchivePin = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE home_pins SET isArchived = ? WHERE id = ?";
        return _query;
      }
    };
    // Removes one pin by id; an id that is not stored deletes nothing and raises no error.
    this.__preparedStmtOfDeletePin = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM home_pins WHERE id = ?";
        return _query;
      }
    };
    // Removes every pin of the given user in a single statement, whatever their board, type or
    // archive state.
    this.__preparedStmtOfDeleteAllPins = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM home_pins WHERE userId = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces a single pin on Room's coroutine path and suspends until the write
  // finishes. The returned Object is the coroutine result, which Kotlin callers see as Unit.
  @Override
  public Object insertPin(final HomePinEntity pin, final Continuation<? super Unit> $completion) {
    // The true flag tells Room this work is a transaction. Room runs the callable on its
    // transaction executor, or directly if the caller is already inside a Room transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Opens an explicit transaction, so the insert either commits as a whole or leaves the
        // table untouched.
        __db.beginTransaction();
        try {
          __insertionAdapterOfHomePinEntity.insert(pin);
          // Success is marked only after insert returns. If insert throws, this line is skipped
          // and endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The transaction always ends here: it commits when marked successful and rolls back
          // otherwise, so an exception never leaves a transaction open on this database.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes a list of pins in one transaction, so if any pin fails, none of them are kept. An empty
  // list opens and commits a transaction that changes nothing.
  @Override
  public Object insertPins(final List<HomePinEntity> pins,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter binds and executes its statement once per element, in list order. Because
          // of OR REPLACE, two entries that clash on the same key leave only the later one stored.
          __insertionAdapterOfHomePinEntity.insert(pins);
          // Reached only after every element has been inserted, so a partly written list is never
          // committed.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the stored row with the pin's id, using every field of the given entity, inside its
  // own transaction.
  @Override
  public Object updatePin(final HomePinEntity pin, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The transaction gives the full-row update the same all-or-nothing result as the inserts.
        __db.beginTransaction();
        try {
          // handle returns how many rows changed, but that count is dropped here. A pin with no
          // stored row therefore returns normally without writing anything.
          __updateAdapterOfHomePinEntity.handle(pin);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Changes only the sortOrder column of one pin and leaves all other columns as they are. The
  // list Flows, which sort by this column, then emit the new order.
  @Override
  public Object updatePinSortOrder(final String pinId, final int sortOrder,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared compiled statement before the transaction starts; the outer finally
        // gives it back even when the write fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePinSortOrder.acquire();
        int _argIndex = 1;
        // Parameters are bound by position, in the order of the SQL text: first the new order,
        // then the id. For example, sortOrder 4 for pin "p1" runs SET sortOrder = 4 WHERE id =
        // 'p1'.
        _stmt.bindLong(_argIndex, sortOrder);
        _argIndex = 2;
        _stmt.bindString(_argIndex, pinId);
        // The two try blocks keep cleanup in order. The inner finally ends the transaction first,
        // then the outer finally releases the statement, so the statement is never handed back
        // while its transaction is still open.
        try {
          __db.beginTransaction();
          try {
            // Returns the number of rows changed, which is unused here. An unknown id changes 0
            // rows and is not treated as an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing marks the shared statement free again. Without it, every later call would
          // find the statement still in use and compile a fresh one instead of reusing this one.
          __preparedStmtOfUpdatePinSortOrder.release(_stmt);
        }
      }
    }, $completion);
  }

  // Moves one pin to another board by rewriting only boardId; passing null clears the board and
  // leaves the pin in the table.
  @Override
  public Object updatePinBoard(final String pinId, final String boardId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Follows the same acquire, bind, transact and release order as updatePinSortOrder.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePinBoard.acquire();
        int _argIndex = 1;
        // A null boardId is bound as SQL NULL. The pin's boardId then reads back as null, and the
        // pin no longer matches any board in getPinsByBoard, because NULL = ? is never true in
        // SQL.
        if (boardId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, boardId);
        }
        _argIndex = 2;
        _stmt.bindString(_argIndex, pinId);
        try {
          // Committing through Room's own transaction calls lets Room's invalidation tracker
          // notice the write to home_pins and re-run the list Flows.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release happens after the transaction has ended, whether the update succeeded or
          // threw.
          __preparedStmtOfUpdatePinBoard.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets or clears the archive flag of one pin. The row stays in the table either way and is still
  // returned by the queries that do not filter on the flag.
  @Override
  public Object archivePin(final String pinId, final boolean archived,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquires the shared archive statement; it stays marked in use until the finally below
        // releases it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfArchivePin.acquire();
        int _argIndex = 1;
        // true becomes 1 and false becomes 0. For example, archivePin("p1", true) stores 1, and
        // the pin drops out of getActivePins on that Flow's next emission.
        final int _tmp = archived ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, pinId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The statement is given back even if executing or committing throws, so the next
          // archive call can reuse it.
          __preparedStmtOfArchivePin.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes the pin with the given id in its own transaction; after the commit, the list Flows
  // emit again without it.
  @Override
  public Object deletePin(final String pinId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePin.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, pinId);
        try {
          __db.beginTransaction();
          try {
            // Deleting an id that is not stored affects 0 rows and returns normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeletePin.release(_stmt);
        }
      }
    }, $completion);
  }

  // Clears every pin belonging to one user and leaves rows of other users untouched.
  @Override
  public Object deleteAllPins(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPins.acquire();
        int _argIndex = 1;
        // The user id is the only parameter, and there is no limit on how many rows it can match.
        _stmt.bindString(_argIndex, userId);
        try {
          __db.beginTransaction();
          try {
            // One DELETE removes all of that user's rows; its row count is not reported back to
            // the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllPins.release(_stmt);
        }
      }
    }, $completion);
  }

  // Streams the user's pins, archived ones included, sorted by sortOrder from lowest to highest.
  // The Flow emits a fresh list each time home_pins changes.
  @Override
  public Flow<List<HomePinEntity>> getPinsByUser(final String userId) {
    // Ascending order means pins with sortOrder 2, 0 and 5 are emitted as 0, 2, 5. Rows with equal
    // sortOrder come out in an order SQLite does not guarantee.
    final String _sql = "SELECT * FROM home_pins WHERE userId = ? ORDER BY sortOrder ASC";
    // Takes a pooled query with room for one parameter. The bound userId stays on it for the whole
    // life of the Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    // createFlow runs the callable when collection starts, and again after each write that Room's
    // invalidation tracker reports for home_pins. That covers every write method in this class.
    // The false flag means the read is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"home_pins"}, new Callable<List<HomePinEntity>>() {
      @Override
      @NonNull
      public List<HomePinEntity> call() throws Exception {
        // Runs the bound query without copying the cursor and without a cancellation signal. The
        // cursor must be closed afterwards, which the finally below does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run, not once per row. getColumnIndexOrThrow
          // fails the read if any column the entity needs is missing from the SELECT * result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "boardId");
          final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pinType");
          final int _cursorIndexOfSourcePostId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePostId");
          final int _cursorIndexOfSourceShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceShareId");
          final int _cursorIndexOfSourceMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceMediaId");
          final int _cursorIndexOfSourceObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceObservationId");
          final int _cursorIndexOfSourceCatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCatchId");
          final int _cursorIndexOfSourceSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSpotId");
          final int _cursorIndexOfSourceRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceRouteId");
          final int _cursorIndexOfSourcePlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePlaceId");
          final int _cursorIndexOfSourceStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceStreamId");
          final int _cursorIndexOfSourceTalkgroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTalkgroupId");
          final int _cursorIndexOfSourcePollId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePollId");
          final int _cursorIndexOfExternalPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPlatform");
          final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
          final int _cursorIndexOfExternalThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "externalThumbnail");
          final int _cursorIndexOfExternalAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "externalAuthor");
          final int _cursorIndexOfExternalEmbedHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedHtml");
          final int _cursorIndexOfExternalEmbedId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedId");
          final int _cursorIndexOfTileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "tileSize");
          final int _cursorIndexOfTileColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tileColor");
          final int _cursorIndexOfTileStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "tileStyle");
          final int _cursorIndexOfGridColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "gridColumn");
          final int _cursorIndexOfGridRow = CursorUtil.getColumnIndexOrThrow(_cursor, "gridRow");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfSnapshotTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotTitle");
          final int _cursorIndexOfSnapshotBody = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotBody");
          final int _cursorIndexOfSnapshotImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotImageUrl");
          final int _cursorIndexOfSnapshotMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotMetadata");
          final int _cursorIndexOfSnapshotUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotUpdatedAt");
          final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
          final int _cursorIndexOfUserTagsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "userTagsJson");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDynamic = CursorUtil.getColumnIndexOrThrow(_cursor, "isDynamic");
          final int _cursorIndexOfRefreshIntervalSec = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshIntervalSec");
          final int _cursorIndexOfLastTappedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTappedAt");
          final int _cursorIndexOfPinnedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedAt");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          // The list is sized from the cursor's row count up front; zero matching rows gives an
          // empty list, never null.
          final List<HomePinEntity> _result = new ArrayList<HomePinEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row exactly once and
          // does nothing for an empty result.
          while (_cursor.moveToNext()) {
            final HomePinEntity _item;
            final String _tmpId;
            // id, userId and pinType are read without an isNull test, which matches the write
            // side, where they are always bound.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpBoardId;
            // Optional columns are tested with isNull first, so SQL NULL becomes a Java null
            // rather than a default value.
            if (_cursor.isNull(_cursorIndexOfBoardId)) {
              _tmpBoardId = null;
            } else {
              _tmpBoardId = _cursor.getString(_cursorIndexOfBoardId);
            }
            final String _tmpPinType;
            _tmpPinType = _cursor.getString(_cursorIndexOfPinType);
            final String _tmpSourcePostId;
            if (_cursor.isNull(_cursorIndexOfSourcePostId)) {
              _tmpSourcePostId = null;
            } else {
              _tmpSourcePostId = _cursor.getString(_cursorIndexOfSourcePostId);
            }
            final String _tmpSourceShareId;
            if (_cursor.isNull(_cursorIndexOfSourceShareId)) {
              _tmpSourceShareId = null;
            } else {
              _tmpSourceShareId = _cursor.getString(_cursorIndexOfSourceShareId);
            }
            final String _tmpSourceMediaId;
            if (_cursor.isNull(_cursorIndexOfSourceMediaId)) {
              _tmpSourceMediaId = null;
            } else {
              _tmpSourceMediaId = _cursor.getString(_cursorIndexOfSourceMediaId);
            }
            final String _tmpSourceObservationId;
            if (_cursor.isNull(_cursorIndexOfSourceObservationId)) {
              _tmpSourceObservationId = null;
            } else {
              _tmpSourceObservationId = _cursor.getString(_cursorIndexOfSourceObservationId);
            }
            final String _tmpSourceCatchId;
            if (_cursor.isNull(_cursorIndexOfSourceCatchId)) {
              _tmpSourceCatchId = null;
            } else {
              _tmpSourceCatchId = _cursor.getString(_cursorIndexOfSourceCatchId);
            }
            final String _tmpSourceSpotId;
            if (_cursor.isNull(_cursorIndexOfSourceSpotId)) {
              _tmpSourceSpotId = null;
            } else {
              _tmpSourceSpotId = _cursor.getString(_cursorIndexOfSourceSpotId);
            }
            final String _tmpSourceRouteId;
            if (_cursor.isNull(_cursorIndexOfSourceRouteId)) {
              _tmpSourceRouteId = null;
            } else {
              _tmpSourceRouteId = _cursor.getString(_cursorIndexOfSourceRouteId);
            }
            final String _tmpSourcePlaceId;
            if (_cursor.isNull(_cursorIndexOfSourcePlaceId)) {
              _tmpSourcePlaceId = null;
            } else {
              _tmpSourcePlaceId = _cursor.getString(_cursorIndexOfSourcePlaceId);
            }
            final String _tmpSourceStreamId;
            if (_cursor.isNull(_cursorIndexOfSourceStreamId)) {
              _tmpSourceStreamId = null;
            } else {
              _tmpSourceStreamId = _cursor.getString(_cursorIndexOfSourceStreamId);
            }
            final String _tmpSourceTalkgroupId;
            if (_cursor.isNull(_cursorIndexOfSourceTalkgroupId)) {
              _tmpSourceTalkgroupId = null;
            } else {
              _tmpSourceTalkgroupId = _cursor.getString(_cursorIndexOfSourceTalkgroupId);
            }
            final String _tmpSourcePollId;
            if (_cursor.isNull(_cursorIndexOfSourcePollId)) {
              _tmpSourcePollId = null;
            } else {
              _tmpSourcePollId = _cursor.getString(_cursorIndexOfSourcePollId);
            }
            final String _tmpExternalPlatform;
            if (_cursor.isNull(_cursorIndexOfExternalPlatform)) {
              _tmpExternalPlatform = null;
            } else {
              _tmpExternalPlatform = _cursor.getString(_cursorIndexOfExternalPlatform);
            }
            final String _tmpExternalUrl;
            if (_cursor.isNull(_cursorIndexOfExternalUrl)) {
              _tmpExternalUrl = null;
            } else {
              _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
            }
            final String _tmpExternalThumbnail;
            if (_cursor.isNull(_cursorIndexOfExternalThumbnail)) {
              _tmpExternalThumbnail = null;
            } else {
              _tmpExternalThumbnail = _cursor.getString(_cursorIndexOfExternalThumbnail);
            }
            final String _tmpExternalAuthor;
            if (_cursor.isNull(_cursorIndexOfExternalAuthor)) {
              _tmpExternalAuthor = null;
            } else {
              _tmpExternalAuthor = _cursor.getString(_cursorIndexOfExternalAuthor);
            }
            final String _tmpExternalEmbedHtml;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedHtml)) {
              _tmpExternalEmbedHtml = null;
            } else {
              _tmpExternalEmbedHtml = _cursor.getString(_cursorIndexOfExternalEmbedHtml);
            }
            final String _tmpExternalEmbedId;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedId)) {
              _tmpExternalEmbedId = null;
            } else {
              _tmpExternalEmbedId = _cursor.getString(_cursorIndexOfExternalEmbedId);
            }
            final String _tmpTileSize;
            _tmpTileSize = _cursor.getString(_cursorIndexOfTileSize);
            final String _tmpTileColor;
            if (_cursor.isNull(_cursorIndexOfTileColor)) {
              _tmpTileColor = null;
            } else {
              _tmpTileColor = _cursor.getString(_cursorIndexOfTileColor);
            }
            final String _tmpTileStyle;
            if (_cursor.isNull(_cursorIndexOfTileStyle)) {
              _tmpTileStyle = null;
            } else {
              _tmpTileStyle = _cursor.getString(_cursorIndexOfTileStyle);
            }
            // Grid positions are read into boxed Integers, which keeps NULL distinct from 0: a
            // stored NULL gives null, and a stored 0 gives 0.
            final Integer _tmpGridColumn;
            if (_cursor.isNull(_cursorIndexOfGridColumn)) {
              _tmpGridColumn = null;
            } else {
              _tmpGridColumn = _cursor.getInt(_cursorIndexOfGridColumn);
            }
            final Integer _tmpGridRow;
            if (_cursor.isNull(_cursorIndexOfGridRow)) {
              _tmpGridRow = null;
            } else {
              _tmpGridRow = _cursor.getInt(_cursorIndexOfGridRow);
            }
            // sortOrder is read as a primitive int, mirroring the write side, which always binds
            // it.
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            final String _tmpSnapshotTitle;
            if (_cursor.isNull(_cursorIndexOfSnapshotTitle)) {
              _tmpSnapshotTitle = null;
            } else {
              _tmpSnapshotTitle = _cursor.getString(_cursorIndexOfSnapshotTitle);
            }
            final String _tmpSnapshotBody;
            if (_cursor.isNull(_cursorIndexOfSnapshotBody)) {
              _tmpSnapshotBody = null;
            } else {
              _tmpSnapshotBody = _cursor.getString(_cursorIndexOfSnapshotBody);
            }
            final String _tmpSnapshotImageUrl;
            if (_cursor.isNull(_cursorIndexOfSnapshotImageUrl)) {
              _tmpSnapshotImageUrl = null;
            } else {
              _tmpSnapshotImageUrl = _cursor.getString(_cursorIndexOfSnapshotImageUrl);
            }
            final String _tmpSnapshotMetadata;
            if (_cursor.isNull(_cursorIndexOfSnapshotMetadata)) {
              _tmpSnapshotMetadata = null;
            } else {
              _tmpSnapshotMetadata = _cursor.getString(_cursorIndexOfSnapshotMetadata);
            }
            // snapshotUpdatedAt is read with getLong into a boxed Long only when the column is not
            // NULL, mirroring its nullable write.
            final Long _tmpSnapshotUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfSnapshotUpdatedAt)) {
              _tmpSnapshotUpdatedAt = null;
            } else {
              _tmpSnapshotUpdatedAt = _cursor.getLong(_cursorIndexOfSnapshotUpdatedAt);
            }
            final String _tmpUserNote;
            if (_cursor.isNull(_cursorIndexOfUserNote)) {
              _tmpUserNote = null;
            } else {
              _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
            }
            final String _tmpUserTagsJson;
            if (_cursor.isNull(_cursorIndexOfUserTagsJson)) {
              _tmpUserTagsJson = null;
            } else {
              _tmpUserTagsJson = _cursor.getString(_cursorIndexOfUserTagsJson);
            }
            // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
            final boolean _tmpIsArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp != 0;
            final boolean _tmpIsDynamic;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDynamic);
            _tmpIsDynamic = _tmp_1 != 0;
            final Integer _tmpRefreshIntervalSec;
            if (_cursor.isNull(_cursorIndexOfRefreshIntervalSec)) {
              _tmpRefreshIntervalSec = null;
            } else {
              _tmpRefreshIntervalSec = _cursor.getInt(_cursorIndexOfRefreshIntervalSec);
            }
            final Long _tmpLastTappedAt;
            if (_cursor.isNull(_cursorIndexOfLastTappedAt)) {
              _tmpLastTappedAt = null;
            } else {
              _tmpLastTappedAt = _cursor.getLong(_cursorIndexOfLastTappedAt);
            }
            final long _tmpPinnedAt;
            _tmpPinnedAt = _cursor.getLong(_cursorIndexOfPinnedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final long _tmpCachedAt;
            _tmpCachedAt = _cursor.getLong(_cursorIndexOfCachedAt);
            final SyncStatus _tmpSyncStatus;
            // Turns the stored text back into a SyncStatus. Unrecognised text throws, which fails
            // this run of the query, and the Flow passes that exception on to its collector.
            _tmpSyncStatus = __SyncStatus_stringToEnum(_cursor.getString(_cursorIndexOfSyncStatus));
            // Arguments go to the constructor by position, in the same order as the table columns.
            // Swapping two of the same type would still compile but put values into the wrong
            // fields.
            _item = new HomePinEntity(_tmpId,_tmpUserId,_tmpBoardId,_tmpPinType,_tmpSourcePostId,_tmpSourceShareId,_tmpSourceMediaId,_tmpSourceObservationId,_tmpSourceCatchId,_tmpSourceSpotId,_tmpSourceRouteId,_tmpSourcePlaceId,_tmpSourceStreamId,_tmpSourceTalkgroupId,_tmpSourcePollId,_tmpExternalPlatform,_tmpExternalUrl,_tmpExternalThumbnail,_tmpExternalAuthor,_tmpExternalEmbedHtml,_tmpExternalEmbedId,_tmpTileSize,_tmpTileColor,_tmpTileStyle,_tmpGridColumn,_tmpGridRow,_tmpSortOrder,_tmpSnapshotTitle,_tmpSnapshotBody,_tmpSnapshotImageUrl,_tmpSnapshotMetadata,_tmpSnapshotUpdatedAt,_tmpUserNote,_tmpUserTagsJson,_tmpIsArchived,_tmpIsDynamic,_tmpRefreshIntervalSec,_tmpLastTappedAt,_tmpPinnedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpCachedAt,_tmpSyncStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a conversion throws partway through the
          // rows.
          _cursor.close();
        }
      }

      // The pooled query must outlive each run, because the Flow re-runs it on later changes. It
      // is returned to the pool only when this callable is finalized by the garbage collector,
      // unlike the one-shot reads, which release it right after use.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams one user's pins on one board, archived ones included, in sortOrder order, and emits
  // again on every change to home_pins.
  @Override
  public Flow<List<HomePinEntity>> getPinsByBoard(final String userId, final String boardId) {
    // Both conditions must hold, so pins with a NULL boardId never appear here.
    final String _sql = "SELECT * FROM home_pins WHERE userId = ? AND boardId = ? ORDER BY sortOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    // boardId is bound with bindString and has no null branch, so callers must pass a real board
    // id.
    _statement.bindString(_argIndex, boardId);
    // Like the other list queries, this one watches the whole home_pins table. A write to another
    // user's pin therefore also triggers a new run and a new emission of this list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"home_pins"}, new Callable<List<HomePinEntity>>() {
      @Override
      @NonNull
      public List<HomePinEntity> call() throws Exception {
        // Each re-run reuses the same bound query object, so the user and board ids fixed when the
        // Flow was created apply to every emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "boardId");
          final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pinType");
          final int _cursorIndexOfSourcePostId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePostId");
          final int _cursorIndexOfSourceShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceShareId");
          final int _cursorIndexOfSourceMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceMediaId");
          final int _cursorIndexOfSourceObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceObservationId");
          final int _cursorIndexOfSourceCatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCatchId");
          final int _cursorIndexOfSourceSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSpotId");
          final int _cursorIndexOfSourceRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceRouteId");
          final int _cursorIndexOfSourcePlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePlaceId");
          final int _cursorIndexOfSourceStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceStreamId");
          final int _cursorIndexOfSourceTalkgroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTalkgroupId");
          final int _cursorIndexOfSourcePollId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePollId");
          final int _cursorIndexOfExternalPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPlatform");
          final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
          final int _cursorIndexOfExternalThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "externalThumbnail");
          final int _cursorIndexOfExternalAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "externalAuthor");
          final int _cursorIndexOfExternalEmbedHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedHtml");
          final int _cursorIndexOfExternalEmbedId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedId");
          final int _cursorIndexOfTileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "tileSize");
          final int _cursorIndexOfTileColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tileColor");
          final int _cursorIndexOfTileStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "tileStyle");
          final int _cursorIndexOfGridColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "gridColumn");
          final int _cursorIndexOfGridRow = CursorUtil.getColumnIndexOrThrow(_cursor, "gridRow");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfSnapshotTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotTitle");
          final int _cursorIndexOfSnapshotBody = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotBody");
          final int _cursorIndexOfSnapshotImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotImageUrl");
          final int _cursorIndexOfSnapshotMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotMetadata");
          final int _cursorIndexOfSnapshotUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotUpdatedAt");
          final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
          final int _cursorIndexOfUserTagsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "userTagsJson");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDynamic = CursorUtil.getColumnIndexOrThrow(_cursor, "isDynamic");
          final int _cursorIndexOfRefreshIntervalSec = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshIntervalSec");
          final int _cursorIndexOfLastTappedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTappedAt");
          final int _cursorIndexOfPinnedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedAt");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          // The capacity hint only avoids resizing as rows are added; it places no limit on the
          // list.
          final List<HomePinEntity> _result = new ArrayList<HomePinEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HomePinEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpBoardId;
            if (_cursor.isNull(_cursorIndexOfBoardId)) {
              _tmpBoardId = null;
            } else {
              _tmpBoardId = _cursor.getString(_cursorIndexOfBoardId);
            }
            final String _tmpPinType;
            _tmpPinType = _cursor.getString(_cursorIndexOfPinType);
            final String _tmpSourcePostId;
            if (_cursor.isNull(_cursorIndexOfSourcePostId)) {
              _tmpSourcePostId = null;
            } else {
              _tmpSourcePostId = _cursor.getString(_cursorIndexOfSourcePostId);
            }
            final String _tmpSourceShareId;
            if (_cursor.isNull(_cursorIndexOfSourceShareId)) {
              _tmpSourceShareId = null;
            } else {
              _tmpSourceShareId = _cursor.getString(_cursorIndexOfSourceShareId);
            }
            final String _tmpSourceMediaId;
            if (_cursor.isNull(_cursorIndexOfSourceMediaId)) {
              _tmpSourceMediaId = null;
            } else {
              _tmpSourceMediaId = _cursor.getString(_cursorIndexOfSourceMediaId);
            }
            final String _tmpSourceObservationId;
            if (_cursor.isNull(_cursorIndexOfSourceObservationId)) {
              _tmpSourceObservationId = null;
            } else {
              _tmpSourceObservationId = _cursor.getString(_cursorIndexOfSourceObservationId);
            }
            final String _tmpSourceCatchId;
            if (_cursor.isNull(_cursorIndexOfSourceCatchId)) {
              _tmpSourceCatchId = null;
            } else {
              _tmpSourceCatchId = _cursor.getString(_cursorIndexOfSourceCatchId);
            }
            final String _tmpSourceSpotId;
            if (_cursor.isNull(_cursorIndexOfSourceSpotId)) {
              _tmpSourceSpotId = null;
            } else {
              _tmpSourceSpotId = _cursor.getString(_cursorIndexOfSourceSpotId);
            }
            final String _tmpSourceRouteId;
            if (_cursor.isNull(_cursorIndexOfSourceRouteId)) {
              _tmpSourceRouteId = null;
            } else {
              _tmpSourceRouteId = _cursor.getString(_cursorIndexOfSourceRouteId);
            }
            final String _tmpSourcePlaceId;
            if (_cursor.isNull(_cursorIndexOfSourcePlaceId)) {
              _tmpSourcePlaceId = null;
            } else {
              _tmpSourcePlaceId = _cursor.getString(_cursorIndexOfSourcePlaceId);
            }
            final String _tmpSourceStreamId;
            if (_cursor.isNull(_cursorIndexOfSourceStreamId)) {
              _tmpSourceStreamId = null;
            } else {
              _tmpSourceStreamId = _cursor.getString(_cursorIndexOfSourceStreamId);
            }
            final String _tmpSourceTalkgroupId;
            if (_cursor.isNull(_cursorIndexOfSourceTalkgroupId)) {
              _tmpSourceTalkgroupId = null;
            } else {
              _tmpSourceTalkgroupId = _cursor.getString(_cursorIndexOfSourceTalkgroupId);
            }
            final String _tmpSourcePollId;
            if (_cursor.isNull(_cursorIndexOfSourcePollId)) {
              _tmpSourcePollId = null;
            } else {
              _tmpSourcePollId = _cursor.getString(_cursorIndexOfSourcePollId);
            }
            final String _tmpExternalPlatform;
            if (_cursor.isNull(_cursorIndexOfExternalPlatform)) {
              _tmpExternalPlatform = null;
            } else {
              _tmpExternalPlatform = _cursor.getString(_cursorIndexOfExternalPlatform);
            }
            final String _tmpExternalUrl;
            if (_cursor.isNull(_cursorIndexOfExternalUrl)) {
              _tmpExternalUrl = null;
            } else {
              _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
            }
            final String _tmpExternalThumbnail;
            if (_cursor.isNull(_cursorIndexOfExternalThumbnail)) {
              _tmpExternalThumbnail = null;
            } else {
              _tmpExternalThumbnail = _cursor.getString(_cursorIndexOfExternalThumbnail);
            }
            final String _tmpExternalAuthor;
            if (_cursor.isNull(_cursorIndexOfExternalAuthor)) {
              _tmpExternalAuthor = null;
            } else {
              _tmpExternalAuthor = _cursor.getString(_cursorIndexOfExternalAuthor);
            }
            final String _tmpExternalEmbedHtml;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedHtml)) {
              _tmpExternalEmbedHtml = null;
            } else {
              _tmpExternalEmbedHtml = _cursor.getString(_cursorIndexOfExternalEmbedHtml);
            }
            final String _tmpExternalEmbedId;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedId)) {
              _tmpExternalEmbedId = null;
            } else {
              _tmpExternalEmbedId = _cursor.getString(_cursorIndexOfExternalEmbedId);
            }
            final String _tmpTileSize;
            _tmpTileSize = _cursor.getString(_cursorIndexOfTileSize);
            final String _tmpTileColor;
            if (_cursor.isNull(_cursorIndexOfTileColor)) {
              _tmpTileColor = null;
            } else {
              _tmpTileColor = _cursor.getString(_cursorIndexOfTileColor);
            }
            final String _tmpTileStyle;
            if (_cursor.isNull(_cursorIndexOfTileStyle)) {
              _tmpTileStyle = null;
            } else {
              _tmpTileStyle = _cursor.getString(_cursorIndexOfTileStyle);
            }
            final Integer _tmpGridColumn;
            if (_cursor.isNull(_cursorIndexOfGridColumn)) {
              _tmpGridColumn = null;
            } else {
              _tmpGridColumn = _cursor.getInt(_cursorIndexOfGridColumn);
            }
            final Integer _tmpGridRow;
            if (_cursor.isNull(_cursorIndexOfGridRow)) {
              _tmpGridRow = null;
            } else {
              _tmpGridRow = _cursor.getInt(_cursorIndexOfGridRow);
            }
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            final String _tmpSnapshotTitle;
            if (_cursor.isNull(_cursorIndexOfSnapshotTitle)) {
              _tmpSnapshotTitle = null;
            } else {
              _tmpSnapshotTitle = _cursor.getString(_cursorIndexOfSnapshotTitle);
            }
            final String _tmpSnapshotBody;
            if (_cursor.isNull(_cursorIndexOfSnapshotBody)) {
              _tmpSnapshotBody = null;
            } else {
              _tmpSnapshotBody = _cursor.getString(_cursorIndexOfSnapshotBody);
            }
            final String _tmpSnapshotImageUrl;
            if (_cursor.isNull(_cursorIndexOfSnapshotImageUrl)) {
              _tmpSnapshotImageUrl = null;
            } else {
              _tmpSnapshotImageUrl = _cursor.getString(_cursorIndexOfSnapshotImageUrl);
            }
            final String _tmpSnapshotMetadata;
            if (_cursor.isNull(_cursorIndexOfSnapshotMetadata)) {
              _tmpSnapshotMetadata = null;
            } else {
              _tmpSnapshotMetadata = _cursor.getString(_cursorIndexOfSnapshotMetadata);
            }
            final Long _tmpSnapshotUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfSnapshotUpdatedAt)) {
              _tmpSnapshotUpdatedAt = null;
            } else {
              _tmpSnapshotUpdatedAt = _cursor.getLong(_cursorIndexOfSnapshotUpdatedAt);
            }
            final String _tmpUserNote;
            if (_cursor.isNull(_cursorIndexOfUserNote)) {
              _tmpUserNote = null;
            } else {
              _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
            }
            final String _tmpUserTagsJson;
            if (_cursor.isNull(_cursorIndexOfUserTagsJson)) {
              _tmpUserTagsJson = null;
            } else {
              _tmpUserTagsJson = _cursor.getString(_cursorIndexOfUserTagsJson);
            }
            // Booleans are read back through an int, so isArchived stored as 1 reads as true;
            // archived pins do show up in this board list.
            final boolean _tmpIsArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp != 0;
            final boolean _tmpIsDynamic;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDynamic);
            _tmpIsDynamic = _tmp_1 != 0;
            final Integer _tmpRefreshIntervalSec;
            if (_cursor.isNull(_cursorIndexOfRefreshIntervalSec)) {
              _tmpRefreshIntervalSec = null;
            } else {
              _tmpRefreshIntervalSec = _cursor.getInt(_cursorIndexOfRefreshIntervalSec);
            }
            final Long _tmpLastTappedAt;
            if (_cursor.isNull(_cursorIndexOfLastTappedAt)) {
              _tmpLastTappedAt = null;
            } else {
              _tmpLastTappedAt = _cursor.getLong(_cursorIndexOfLastTappedAt);
            }
            final long _tmpPinnedAt;
            _tmpPinnedAt = _cursor.getLong(_cursorIndexOfPinnedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final long _tmpCachedAt;
            _tmpCachedAt = _cursor.getLong(_cursorIndexOfCachedAt);
            final SyncStatus _tmpSyncStatus;
            // The status text is matched exactly, so any string written by
            // __SyncStatus_enumToString round-trips to the same constant.
            _tmpSyncStatus = __SyncStatus_stringToEnum(_cursor.getString(_cursorIndexOfSyncStatus));
            // Builds a fresh entity per row. The list keeps no reference to the cursor, so it
            // stays valid after the cursor closes.
            _item = new HomePinEntity(_tmpId,_tmpUserId,_tmpBoardId,_tmpPinType,_tmpSourcePostId,_tmpSourceShareId,_tmpSourceMediaId,_tmpSourceObservationId,_tmpSourceCatchId,_tmpSourceSpotId,_tmpSourceRouteId,_tmpSourcePlaceId,_tmpSourceStreamId,_tmpSourceTalkgroupId,_tmpSourcePollId,_tmpExternalPlatform,_tmpExternalUrl,_tmpExternalThumbnail,_tmpExternalAuthor,_tmpExternalEmbedHtml,_tmpExternalEmbedId,_tmpTileSize,_tmpTileColor,_tmpTileStyle,_tmpGridColumn,_tmpGridRow,_tmpSortOrder,_tmpSnapshotTitle,_tmpSnapshotBody,_tmpSnapshotImageUrl,_tmpSnapshotMetadata,_tmpSnapshotUpdatedAt,_tmpUserNote,_tmpUserTagsJson,_tmpIsArchived,_tmpIsDynamic,_tmpRefreshIntervalSec,_tmpLastTappedAt,_tmpPinnedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpCachedAt,_tmpSyncStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed at the end of each run, while the query object stays alive for
          // the next run.
          _cursor.close();
        }
      }

      // Follows the same release rule as the other Flow reads: the query goes back to the pool
      // only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams one user's pins of one pinType, archived ones included, sorted by sortOrder.
  @Override
  public Flow<List<HomePinEntity>> getPinsByType(final String userId, final String pinType) {
    // Filters on userId and pinType together, so both parameters are needed for a row to match.
    final String _sql = "SELECT * FROM home_pins WHERE userId = ? AND pinType = ? ORDER BY sortOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    // pinType is bound without a null check, so a type string must be supplied.
    _statement.bindString(_argIndex, pinType);
    // The table list tells Room what to watch: only changes to home_pins trigger a re-run of this
    // query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"home_pins"}, new Callable<List<HomePinEntity>>() {
      @Override
      @NonNull
      public List<HomePinEntity> call() throws Exception {
        // No transaction is used, so each run reads whatever has been committed at that moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "boardId");
          final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pinType");
          final int _cursorIndexOfSourcePostId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePostId");
          final int _cursorIndexOfSourceShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceShareId");
          final int _cursorIndexOfSourceMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceMediaId");
          final int _cursorIndexOfSourceObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceObservationId");
          final int _cursorIndexOfSourceCatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCatchId");
          final int _cursorIndexOfSourceSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSpotId");
          final int _cursorIndexOfSourceRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceRouteId");
          final int _cursorIndexOfSourcePlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePlaceId");
          final int _cursorIndexOfSourceStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceStreamId");
          final int _cursorIndexOfSourceTalkgroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTalkgroupId");
          final int _cursorIndexOfSourcePollId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePollId");
          final int _cursorIndexOfExternalPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPlatform");
          final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
          final int _cursorIndexOfExternalThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "externalThumbnail");
          final int _cursorIndexOfExternalAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "externalAuthor");
          final int _cursorIndexOfExternalEmbedHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedHtml");
          final int _cursorIndexOfExternalEmbedId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedId");
          final int _cursorIndexOfTileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "tileSize");
          final int _cursorIndexOfTileColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tileColor");
          final int _cursorIndexOfTileStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "tileStyle");
          final int _cursorIndexOfGridColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "gridColumn");
          final int _cursorIndexOfGridRow = CursorUtil.getColumnIndexOrThrow(_cursor, "gridRow");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfSnapshotTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotTitle");
          final int _cursorIndexOfSnapshotBody = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotBody");
          final int _cursorIndexOfSnapshotImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotImageUrl");
          final int _cursorIndexOfSnapshotMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotMetadata");
          final int _cursorIndexOfSnapshotUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotUpdatedAt");
          final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
          final int _cursorIndexOfUserTagsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "userTagsJson");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDynamic = CursorUtil.getColumnIndexOrThrow(_cursor, "isDynamic");
          final int _cursorIndexOfRefreshIntervalSec = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshIntervalSec");
          final int _cursorIndexOfLastTappedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTappedAt");
          final int _cursorIndexOfPinnedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedAt");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          // An empty result, such as an unused pinType, still produces an emission: an empty list
          // rather than no emission at all.
          final List<HomePinEntity> _result = new ArrayList<HomePinEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HomePinEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpBoardId;
            if (_cursor.isNull(_cursorIndexOfBoardId)) {
              _tmpBoardId = null;
            } else {
              _tmpBoardId = _cursor.getString(_cursorIndexOfBoardId);
            }
            final String _tmpPinType;
            _tmpPinType = _cursor.getString(_cursorIndexOfPinType);
            final String _tmpSourcePostId;
            if (_cursor.isNull(_cursorIndexOfSourcePostId)) {
              _tmpSourcePostId = null;
            } else {
              _tmpSourcePostId = _cursor.getString(_cursorIndexOfSourcePostId);
            }
            final String _tmpSourceShareId;
            if (_cursor.isNull(_cursorIndexOfSourceShareId)) {
              _tmpSourceShareId = null;
            } else {
              _tmpSourceShareId = _cursor.getString(_cursorIndexOfSourceShareId);
            }
            final String _tmpSourceMediaId;
            if (_cursor.isNull(_cursorIndexOfSourceMediaId)) {
              _tmpSourceMediaId = null;
            } else {
              _tmpSourceMediaId = _cursor.getString(_cursorIndexOfSourceMediaId);
            }
            final String _tmpSourceObservationId;
            if (_cursor.isNull(_cursorIndexOfSourceObservationId)) {
              _tmpSourceObservationId = null;
            } else {
              _tmpSourceObservationId = _cursor.getString(_cursorIndexOfSourceObservationId);
            }
            final String _tmpSourceCatchId;
            if (_cursor.isNull(_cursorIndexOfSourceCatchId)) {
              _tmpSourceCatchId = null;
            } else {
              _tmpSourceCatchId = _cursor.getString(_cursorIndexOfSourceCatchId);
            }
            final String _tmpSourceSpotId;
            if (_cursor.isNull(_cursorIndexOfSourceSpotId)) {
              _tmpSourceSpotId = null;
            } else {
              _tmpSourceSpotId = _cursor.getString(_cursorIndexOfSourceSpotId);
            }
            final String _tmpSourceRouteId;
            if (_cursor.isNull(_cursorIndexOfSourceRouteId)) {
              _tmpSourceRouteId = null;
            } else {
              _tmpSourceRouteId = _cursor.getString(_cursorIndexOfSourceRouteId);
            }
            final String _tmpSourcePlaceId;
            if (_cursor.isNull(_cursorIndexOfSourcePlaceId)) {
              _tmpSourcePlaceId = null;
            } else {
              _tmpSourcePlaceId = _cursor.getString(_cursorIndexOfSourcePlaceId);
            }
            final String _tmpSourceStreamId;
            if (_cursor.isNull(_cursorIndexOfSourceStreamId)) {
              _tmpSourceStreamId = null;
            } else {
              _tmpSourceStreamId = _cursor.getString(_cursorIndexOfSourceStreamId);
            }
            final String _tmpSourceTalkgroupId;
            if (_cursor.isNull(_cursorIndexOfSourceTalkgroupId)) {
              _tmpSourceTalkgroupId = null;
            } else {
              _tmpSourceTalkgroupId = _cursor.getString(_cursorIndexOfSourceTalkgroupId);
            }
            final String _tmpSourcePollId;
            if (_cursor.isNull(_cursorIndexOfSourcePollId)) {
              _tmpSourcePollId = null;
            } else {
              _tmpSourcePollId = _cursor.getString(_cursorIndexOfSourcePollId);
            }
            final String _tmpExternalPlatform;
            if (_cursor.isNull(_cursorIndexOfExternalPlatform)) {
              _tmpExternalPlatform = null;
            } else {
              _tmpExternalPlatform = _cursor.getString(_cursorIndexOfExternalPlatform);
            }
            final String _tmpExternalUrl;
            if (_cursor.isNull(_cursorIndexOfExternalUrl)) {
              _tmpExternalUrl = null;
            } else {
              _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
            }
            final String _tmpExternalThumbnail;
            if (_cursor.isNull(_cursorIndexOfExternalThumbnail)) {
              _tmpExternalThumbnail = null;
            } else {
              _tmpExternalThumbnail = _cursor.getString(_cursorIndexOfExternalThumbnail);
            }
            final String _tmpExternalAuthor;
            if (_cursor.isNull(_cursorIndexOfExternalAuthor)) {
              _tmpExternalAuthor = null;
            } else {
              _tmpExternalAuthor = _cursor.getString(_cursorIndexOfExternalAuthor);
            }
            final String _tmpExternalEmbedHtml;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedHtml)) {
              _tmpExternalEmbedHtml = null;
            } else {
              _tmpExternalEmbedHtml = _cursor.getString(_cursorIndexOfExternalEmbedHtml);
            }
            final String _tmpExternalEmbedId;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedId)) {
              _tmpExternalEmbedId = null;
            } else {
              _tmpExternalEmbedId = _cursor.getString(_cursorIndexOfExternalEmbedId);
            }
            final String _tmpTileSize;
            _tmpTileSize = _cursor.getString(_cursorIndexOfTileSize);
            final String _tmpTileColor;
            if (_cursor.isNull(_cursorIndexOfTileColor)) {
              _tmpTileColor = null;
            } else {
              _tmpTileColor = _cursor.getString(_cursorIndexOfTileColor);
            }
            final String _tmpTileStyle;
            if (_cursor.isNull(_cursorIndexOfTileStyle)) {
              _tmpTileStyle = null;
            } else {
              _tmpTileStyle = _cursor.getString(_cursorIndexOfTileStyle);
            }
            final Integer _tmpGridColumn;
            if (_cursor.isNull(_cursorIndexOfGridColumn)) {
              _tmpGridColumn = null;
            } else {
              _tmpGridColumn = _cursor.getInt(_cursorIndexOfGridColumn);
            }
            final Integer _tmpGridRow;
            if (_cursor.isNull(_cursorIndexOfGridRow)) {
              _tmpGridRow = null;
            } else {
              _tmpGridRow = _cursor.getInt(_cursorIndexOfGridRow);
            }
            final int _tmpSortOrder;
            // sortOrder holds the value the query sorted by, so each item's sortOrder is not lower
            // than the one before it in the list.
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            final String _tmpSnapshotTitle;
            if (_cursor.isNull(_cursorIndexOfSnapshotTitle)) {
              _tmpSnapshotTitle = null;
            } else {
              _tmpSnapshotTitle = _cursor.getString(_cursorIndexOfSnapshotTitle);
            }
            final String _tmpSnapshotBody;
            if (_cursor.isNull(_cursorIndexOfSnapshotBody)) {
              _tmpSnapshotBody = null;
            } else {
              _tmpSnapshotBody = _cursor.getString(_cursorIndexOfSnapshotBody);
            }
            final String _tmpSnapshotImageUrl;
            if (_cursor.isNull(_cursorIndexOfSnapshotImageUrl)) {
              _tmpSnapshotImageUrl = null;
            } else {
              _tmpSnapshotImageUrl = _cursor.getString(_cursorIndexOfSnapshotImageUrl);
            }
            final String _tmpSnapshotMetadata;
            if (_cursor.isNull(_cursorIndexOfSnapshotMetadata)) {
              _tmpSnapshotMetadata = null;
            } else {
              _tmpSnapshotMetadata = _cursor.getString(_cursorIndexOfSnapshotMetadata);
            }
            final Long _tmpSnapshotUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfSnapshotUpdatedAt)) {
              _tmpSnapshotUpdatedAt = null;
            } else {
              _tmpSnapshotUpdatedAt = _cursor.getLong(_cursorIndexOfSnapshotUpdatedAt);
            }
            final String _tmpUserNote;
            if (_cursor.isNull(_cursorIndexOfUserNote)) {
              _tmpUserNote = null;
            } else {
              _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
            }
            final String _tmpUserTagsJson;
            if (_cursor.isNull(_cursorIndexOfUserTagsJson)) {
              _tmpUserTagsJson = null;
            } else {
              _tmpUserTagsJson = _cursor.getString(_cursorIndexOfUserTagsJson);
            }
            final boolean _tmpIsArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp != 0;
            final boolean _tmpIsDynamic;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDynamic);
            _tmpIsDynamic = _tmp_1 != 0;
            final Integer _tmpRefreshIntervalSec;
            if (_cursor.isNull(_cursorIndexOfRefreshIntervalSec)) {
              _tmpRefreshIntervalSec = null;
            } else {
              _tmpRefreshIntervalSec = _cursor.getInt(_cursorIndexOfRefreshIntervalSec);
            }
            final Long _tmpLastTappedAt;
            if (_cursor.isNull(_cursorIndexOfLastTappedAt)) {
              _tmpLastTappedAt = null;
            } else {
              _tmpLastTappedAt = _cursor.getLong(_cursorIndexOfLastTappedAt);
            }
            final long _tmpPinnedAt;
            _tmpPinnedAt = _cursor.getLong(_cursorIndexOfPinnedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final long _tmpCachedAt;
            _tmpCachedAt = _cursor.getLong(_cursorIndexOfCachedAt);
            final SyncStatus _tmpSyncStatus;
            _tmpSyncStatus = __SyncStatus_stringToEnum(_cursor.getString(_cursorIndexOfSyncStatus));
            // A mismatch between the constructor's parameter order and the column reads would
            // shift values without any error. All five row readers in this class use the same
            // order.
            _item = new HomePinEntity(_tmpId,_tmpUserId,_tmpBoardId,_tmpPinType,_tmpSourcePostId,_tmpSourceShareId,_tmpSourceMediaId,_tmpSourceObservationId,_tmpSourceCatchId,_tmpSourceSpotId,_tmpSourceRouteId,_tmpSourcePlaceId,_tmpSourceStreamId,_tmpSourceTalkgroupId,_tmpSourcePollId,_tmpExternalPlatform,_tmpExternalUrl,_tmpExternalThumbnail,_tmpExternalAuthor,_tmpExternalEmbedHtml,_tmpExternalEmbedId,_tmpTileSize,_tmpTileColor,_tmpTileStyle,_tmpGridColumn,_tmpGridRow,_tmpSortOrder,_tmpSnapshotTitle,_tmpSnapshotBody,_tmpSnapshotImageUrl,_tmpSnapshotMetadata,_tmpSnapshotUpdatedAt,_tmpUserNote,_tmpUserTagsJson,_tmpIsArchived,_tmpIsDynamic,_tmpRefreshIntervalSec,_tmpLastTappedAt,_tmpPinnedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpCachedAt,_tmpSyncStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether building the entities succeeded or threw.
          _cursor.close();
        }
      }

      // Keeps the query alive between re-runs and releases it only on finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one pin by id and suspends until the read finishes, returning null when no row has
  // that id.
  @Override
  public Object getPinById(final String pinId,
      final Continuation<? super HomePinEntity> $completion) {
    // The id lookup has no user filter, so a pin of any user is returned if its id matches.
    final String _sql = "SELECT * FROM home_pins WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, pinId);
    // Creates a cancellation signal so Room can stop the read when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // This is a read-only call, so the false flag skips the transaction wrapper; Room still moves
    // the work off the caller's thread.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HomePinEntity>() {
      @Override
      @Nullable
      public HomePinEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "boardId");
          final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pinType");
          final int _cursorIndexOfSourcePostId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePostId");
          final int _cursorIndexOfSourceShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceShareId");
          final int _cursorIndexOfSourceMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceMediaId");
          final int _cursorIndexOfSourceObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceObservationId");
          final int _cursorIndexOfSourceCatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCatchId");
          final int _cursorIndexOfSourceSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSpotId");
          final int _cursorIndexOfSourceRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceRouteId");
          final int _cursorIndexOfSourcePlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePlaceId");
          final int _cursorIndexOfSourceStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceStreamId");
          final int _cursorIndexOfSourceTalkgroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTalkgroupId");
          final int _cursorIndexOfSourcePollId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePollId");
          final int _cursorIndexOfExternalPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPlatform");
          final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
          final int _cursorIndexOfExternalThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "externalThumbnail");
          final int _cursorIndexOfExternalAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "externalAuthor");
          final int _cursorIndexOfExternalEmbedHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedHtml");
          final int _cursorIndexOfExternalEmbedId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedId");
          final int _cursorIndexOfTileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "tileSize");
          final int _cursorIndexOfTileColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tileColor");
          final int _cursorIndexOfTileStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "tileStyle");
          final int _cursorIndexOfGridColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "gridColumn");
          final int _cursorIndexOfGridRow = CursorUtil.getColumnIndexOrThrow(_cursor, "gridRow");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfSnapshotTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotTitle");
          final int _cursorIndexOfSnapshotBody = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotBody");
          final int _cursorIndexOfSnapshotImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotImageUrl");
          final int _cursorIndexOfSnapshotMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotMetadata");
          final int _cursorIndexOfSnapshotUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotUpdatedAt");
          final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
          final int _cursorIndexOfUserTagsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "userTagsJson");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDynamic = CursorUtil.getColumnIndexOrThrow(_cursor, "isDynamic");
          final int _cursorIndexOfRefreshIntervalSec = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshIntervalSec");
          final int _cursorIndexOfLastTappedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTappedAt");
          final int _cursorIndexOfPinnedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedAt");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          // _result is final and assigned in exactly one of the two branches below, so the
          // compiler checks that every path sets it.
          final HomePinEntity _result;
          // Only the first row is read. Any further rows with the same id would be ignored, and an
          // empty result takes the else branch.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpBoardId;
            if (_cursor.isNull(_cursorIndexOfBoardId)) {
              _tmpBoardId = null;
            } else {
              _tmpBoardId = _cursor.getString(_cursorIndexOfBoardId);
            }
            final String _tmpPinType;
            _tmpPinType = _cursor.getString(_cursorIndexOfPinType);
            final String _tmpSourcePostId;
            if (_cursor.isNull(_cursorIndexOfSourcePostId)) {
              _tmpSourcePostId = null;
            } else {
              _tmpSourcePostId = _cursor.getString(_cursorIndexOfSourcePostId);
            }
            final String _tmpSourceShareId;
            if (_cursor.isNull(_cursorIndexOfSourceShareId)) {
              _tmpSourceShareId = null;
            } else {
              _tmpSourceShareId = _cursor.getString(_cursorIndexOfSourceShareId);
            }
            final String _tmpSourceMediaId;
            if (_cursor.isNull(_cursorIndexOfSourceMediaId)) {
              _tmpSourceMediaId = null;
            } else {
              _tmpSourceMediaId = _cursor.getString(_cursorIndexOfSourceMediaId);
            }
            final String _tmpSourceObservationId;
            if (_cursor.isNull(_cursorIndexOfSourceObservationId)) {
              _tmpSourceObservationId = null;
            } else {
              _tmpSourceObservationId = _cursor.getString(_cursorIndexOfSourceObservationId);
            }
            final String _tmpSourceCatchId;
            if (_cursor.isNull(_cursorIndexOfSourceCatchId)) {
              _tmpSourceCatchId = null;
            } else {
              _tmpSourceCatchId = _cursor.getString(_cursorIndexOfSourceCatchId);
            }
            final String _tmpSourceSpotId;
            if (_cursor.isNull(_cursorIndexOfSourceSpotId)) {
              _tmpSourceSpotId = null;
            } else {
              _tmpSourceSpotId = _cursor.getString(_cursorIndexOfSourceSpotId);
            }
            final String _tmpSourceRouteId;
            if (_cursor.isNull(_cursorIndexOfSourceRouteId)) {
              _tmpSourceRouteId = null;
            } else {
              _tmpSourceRouteId = _cursor.getString(_cursorIndexOfSourceRouteId);
            }
            final String _tmpSourcePlaceId;
            if (_cursor.isNull(_cursorIndexOfSourcePlaceId)) {
              _tmpSourcePlaceId = null;
            } else {
              _tmpSourcePlaceId = _cursor.getString(_cursorIndexOfSourcePlaceId);
            }
            final String _tmpSourceStreamId;
            if (_cursor.isNull(_cursorIndexOfSourceStreamId)) {
              _tmpSourceStreamId = null;
            } else {
              _tmpSourceStreamId = _cursor.getString(_cursorIndexOfSourceStreamId);
            }
            final String _tmpSourceTalkgroupId;
            if (_cursor.isNull(_cursorIndexOfSourceTalkgroupId)) {
              _tmpSourceTalkgroupId = null;
            } else {
              _tmpSourceTalkgroupId = _cursor.getString(_cursorIndexOfSourceTalkgroupId);
            }
            final String _tmpSourcePollId;
            if (_cursor.isNull(_cursorIndexOfSourcePollId)) {
              _tmpSourcePollId = null;
            } else {
              _tmpSourcePollId = _cursor.getString(_cursorIndexOfSourcePollId);
            }
            final String _tmpExternalPlatform;
            if (_cursor.isNull(_cursorIndexOfExternalPlatform)) {
              _tmpExternalPlatform = null;
            } else {
              _tmpExternalPlatform = _cursor.getString(_cursorIndexOfExternalPlatform);
            }
            final String _tmpExternalUrl;
            if (_cursor.isNull(_cursorIndexOfExternalUrl)) {
              _tmpExternalUrl = null;
            } else {
              _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
            }
            final String _tmpExternalThumbnail;
            if (_cursor.isNull(_cursorIndexOfExternalThumbnail)) {
              _tmpExternalThumbnail = null;
            } else {
              _tmpExternalThumbnail = _cursor.getString(_cursorIndexOfExternalThumbnail);
            }
            final String _tmpExternalAuthor;
            if (_cursor.isNull(_cursorIndexOfExternalAuthor)) {
              _tmpExternalAuthor = null;
            } else {
              _tmpExternalAuthor = _cursor.getString(_cursorIndexOfExternalAuthor);
            }
            final String _tmpExternalEmbedHtml;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedHtml)) {
              _tmpExternalEmbedHtml = null;
            } else {
              _tmpExternalEmbedHtml = _cursor.getString(_cursorIndexOfExternalEmbedHtml);
            }
            final String _tmpExternalEmbedId;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedId)) {
              _tmpExternalEmbedId = null;
            } else {
              // Optional external fields are restored to null here exactly when they were stored
              // as NULL.
              _tmpExternalEmbedId = _cursor.getString(_cursorIndexOfExternalEmbedId);
            }
            final String _tmpTileSize;
            _tmpTileSize = _cursor.getString(_cursorIndexOfTileSize);
            final String _tmpTileColor;
            if (_cursor.isNull(_cursorIndexOfTileColor)) {
              _tmpTileColor = null;
            } else {
              _tmpTileColor = _cursor.getString(_cursorIndexOfTileColor);
            }
            final String _tmpTileStyle;
            if (_cursor.isNull(_cursorIndexOfTileStyle)) {
              _tmpTileStyle = null;
            } else {
              _tmpTileStyle = _cursor.getString(_cursorIndexOfTileStyle);
            }
            final Integer _tmpGridColumn;
            if (_cursor.isNull(_cursorIndexOfGridColumn)) {
              _tmpGridColumn = null;
            } else {
              _tmpGridColumn = _cursor.getInt(_cursorIndexOfGridColumn);
            }
            final Integer _tmpGridRow;
            if (_cursor.isNull(_cursorIndexOfGridRow)) {
              _tmpGridRow = null;
            } else {
              _tmpGridRow = _cursor.getInt(_cursorIndexOfGridRow);
            }
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            final String _tmpSnapshotTitle;
            if (_cursor.isNull(_cursorIndexOfSnapshotTitle)) {
              _tmpSnapshotTitle = null;
            } else {
              _tmpSnapshotTitle = _cursor.getString(_cursorIndexOfSnapshotTitle);
            }
            final String _tmpSnapshotBody;
            if (_cursor.isNull(_cursorIndexOfSnapshotBody)) {
              _tmpSnapshotBody = null;
            } else {
              _tmpSnapshotBody = _cursor.getString(_cursorIndexOfSnapshotBody);
            }
            final String _tmpSnapshotImageUrl;
            if (_cursor.isNull(_cursorIndexOfSnapshotImageUrl)) {
              _tmpSnapshotImageUrl = null;
            } else {
              _tmpSnapshotImageUrl = _cursor.getString(_cursorIndexOfSnapshotImageUrl);
            }
            final String _tmpSnapshotMetadata;
            if (_cursor.isNull(_cursorIndexOfSnapshotMetadata)) {
              _tmpSnapshotMetadata = null;
            } else {
              _tmpSnapshotMetadata = _cursor.getString(_cursorIndexOfSnapshotMetadata);
            }
            final Long _tmpSnapshotUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfSnapshotUpdatedAt)) {
              _tmpSnapshotUpdatedAt = null;
            } else {
              _tmpSnapshotUpdatedAt = _cursor.getLong(_cursorIndexOfSnapshotUpdatedAt);
            }
            final String _tmpUserNote;
            if (_cursor.isNull(_cursorIndexOfUserNote)) {
              _tmpUserNote = null;
            } else {
              _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
            }
            final String _tmpUserTagsJson;
            if (_cursor.isNull(_cursorIndexOfUserTagsJson)) {
              _tmpUserTagsJson = null;
            } else {
              _tmpUserTagsJson = _cursor.getString(_cursorIndexOfUserTagsJson);
            }
            final boolean _tmpIsArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp != 0;
            final boolean _tmpIsDynamic;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDynamic);
            _tmpIsDynamic = _tmp_1 != 0;
            final Integer _tmpRefreshIntervalSec;
            if (_cursor.isNull(_cursorIndexOfRefreshIntervalSec)) {
              _tmpRefreshIntervalSec = null;
            } else {
              _tmpRefreshIntervalSec = _cursor.getInt(_cursorIndexOfRefreshIntervalSec);
            }
            final Long _tmpLastTappedAt;
            if (_cursor.isNull(_cursorIndexOfLastTappedAt)) {
              _tmpLastTappedAt = null;
            } else {
              _tmpLastTappedAt = _cursor.getLong(_cursorIndexOfLastTappedAt);
            }
            final long _tmpPinnedAt;
            _tmpPinnedAt = _cursor.getLong(_cursorIndexOfPinnedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final long _tmpCachedAt;
            _tmpCachedAt = _cursor.getLong(_cursorIndexOfCachedAt);
            final SyncStatus _tmpSyncStatus;
            _tmpSyncStatus = __SyncStatus_stringToEnum(_cursor.getString(_cursorIndexOfSyncStatus));
            // The single entity is built the same way the list readers build each item.
            _result = new HomePinEntity(_tmpId,_tmpUserId,_tmpBoardId,_tmpPinType,_tmpSourcePostId,_tmpSourceShareId,_tmpSourceMediaId,_tmpSourceObservationId,_tmpSourceCatchId,_tmpSourceSpotId,_tmpSourceRouteId,_tmpSourcePlaceId,_tmpSourceStreamId,_tmpSourceTalkgroupId,_tmpSourcePollId,_tmpExternalPlatform,_tmpExternalUrl,_tmpExternalThumbnail,_tmpExternalAuthor,_tmpExternalEmbedHtml,_tmpExternalEmbedId,_tmpTileSize,_tmpTileColor,_tmpTileStyle,_tmpGridColumn,_tmpGridRow,_tmpSortOrder,_tmpSnapshotTitle,_tmpSnapshotBody,_tmpSnapshotImageUrl,_tmpSnapshotMetadata,_tmpSnapshotUpdatedAt,_tmpUserNote,_tmpUserTagsJson,_tmpIsArchived,_tmpIsDynamic,_tmpRefreshIntervalSec,_tmpLastTappedAt,_tmpPinnedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpCachedAt,_tmpSyncStatus);
          } else {
            // No matching row gives null, which the @Nullable return allows, so callers must
            // handle an absent pin.
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor before the pooled query is released, both on success and on failure.
          _cursor.close();
          // A one-shot read releases its pooled query as soon as it finishes, so the same object
          // can serve another query at once. The Flow readers cannot do this, because they run
          // their query again later.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Streams the user's pins that are not archived, in sortOrder order; archivePin moves a pin into
  // or out of this list.
  @Override
  public Flow<List<HomePinEntity>> getActivePins(final String userId) {
    // The literal 0 means only rows stored with isArchived 0 appear. A pin archived with true,
    // stored as 1, stays out until archivePin sets it back to false.
    final String _sql = "SELECT * FROM home_pins WHERE userId = ? AND isArchived = 0 ORDER BY sortOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    // Every write to home_pins re-runs this query, so archiving a pin makes the next emission
    // leave it out.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"home_pins"}, new Callable<List<HomePinEntity>>() {
      @Override
      @NonNull
      public List<HomePinEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "boardId");
          final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pinType");
          final int _cursorIndexOfSourcePostId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePostId");
          final int _cursorIndexOfSourceShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceShareId");
          final int _cursorIndexOfSourceMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceMediaId");
          final int _cursorIndexOfSourceObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceObservationId");
          final int _cursorIndexOfSourceCatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCatchId");
          final int _cursorIndexOfSourceSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSpotId");
          final int _cursorIndexOfSourceRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceRouteId");
          final int _cursorIndexOfSourcePlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePlaceId");
          final int _cursorIndexOfSourceStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceStreamId");
          final int _cursorIndexOfSourceTalkgroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTalkgroupId");
          final int _cursorIndexOfSourcePollId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePollId");
          final int _cursorIndexOfExternalPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPlatform");
          final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
          final int _cursorIndexOfExternalThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "externalThumbnail");
          final int _cursorIndexOfExternalAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "externalAuthor");
          final int _cursorIndexOfExternalEmbedHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedHtml");
          final int _cursorIndexOfExternalEmbedId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalEmbedId");
          final int _cursorIndexOfTileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "tileSize");
          final int _cursorIndexOfTileColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tileColor");
          final int _cursorIndexOfTileStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "tileStyle");
          final int _cursorIndexOfGridColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "gridColumn");
          final int _cursorIndexOfGridRow = CursorUtil.getColumnIndexOrThrow(_cursor, "gridRow");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfSnapshotTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotTitle");
          final int _cursorIndexOfSnapshotBody = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotBody");
          final int _cursorIndexOfSnapshotImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotImageUrl");
          final int _cursorIndexOfSnapshotMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotMetadata");
          final int _cursorIndexOfSnapshotUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotUpdatedAt");
          final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
          final int _cursorIndexOfUserTagsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "userTagsJson");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDynamic = CursorUtil.getColumnIndexOrThrow(_cursor, "isDynamic");
          final int _cursorIndexOfRefreshIntervalSec = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshIntervalSec");
          final int _cursorIndexOfLastTappedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTappedAt");
          final int _cursorIndexOfPinnedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedAt");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          // Rows arrive already sorted by the ORDER BY, and items are appended one by one, so the
          // list keeps that order.
          final List<HomePinEntity> _result = new ArrayList<HomePinEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HomePinEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpBoardId;
            if (_cursor.isNull(_cursorIndexOfBoardId)) {
              _tmpBoardId = null;
            } else {
              _tmpBoardId = _cursor.getString(_cursorIndexOfBoardId);
            }
            final String _tmpPinType;
            _tmpPinType = _cursor.getString(_cursorIndexOfPinType);
            final String _tmpSourcePostId;
            if (_cursor.isNull(_cursorIndexOfSourcePostId)) {
              _tmpSourcePostId = null;
            } else {
              _tmpSourcePostId = _cursor.getString(_cursorIndexOfSourcePostId);
            }
            final String _tmpSourceShareId;
            if (_cursor.isNull(_cursorIndexOfSourceShareId)) {
              _tmpSourceShareId = null;
            } else {
              _tmpSourceShareId = _cursor.getString(_cursorIndexOfSourceShareId);
            }
            final String _tmpSourceMediaId;
            if (_cursor.isNull(_cursorIndexOfSourceMediaId)) {
              _tmpSourceMediaId = null;
            } else {
              _tmpSourceMediaId = _cursor.getString(_cursorIndexOfSourceMediaId);
            }
            final String _tmpSourceObservationId;
            if (_cursor.isNull(_cursorIndexOfSourceObservationId)) {
              _tmpSourceObservationId = null;
            } else {
              _tmpSourceObservationId = _cursor.getString(_cursorIndexOfSourceObservationId);
            }
            final String _tmpSourceCatchId;
            if (_cursor.isNull(_cursorIndexOfSourceCatchId)) {
              _tmpSourceCatchId = null;
            } else {
              _tmpSourceCatchId = _cursor.getString(_cursorIndexOfSourceCatchId);
            }
            final String _tmpSourceSpotId;
            if (_cursor.isNull(_cursorIndexOfSourceSpotId)) {
              _tmpSourceSpotId = null;
            } else {
              _tmpSourceSpotId = _cursor.getString(_cursorIndexOfSourceSpotId);
            }
            final String _tmpSourceRouteId;
            if (_cursor.isNull(_cursorIndexOfSourceRouteId)) {
              _tmpSourceRouteId = null;
            } else {
              _tmpSourceRouteId = _cursor.getString(_cursorIndexOfSourceRouteId);
            }
            final String _tmpSourcePlaceId;
            if (_cursor.isNull(_cursorIndexOfSourcePlaceId)) {
              _tmpSourcePlaceId = null;
            } else {
              _tmpSourcePlaceId = _cursor.getString(_cursorIndexOfSourcePlaceId);
            }
            final String _tmpSourceStreamId;
            if (_cursor.isNull(_cursorIndexOfSourceStreamId)) {
              _tmpSourceStreamId = null;
            } else {
              _tmpSourceStreamId = _cursor.getString(_cursorIndexOfSourceStreamId);
            }
            final String _tmpSourceTalkgroupId;
            if (_cursor.isNull(_cursorIndexOfSourceTalkgroupId)) {
              _tmpSourceTalkgroupId = null;
            } else {
              _tmpSourceTalkgroupId = _cursor.getString(_cursorIndexOfSourceTalkgroupId);
            }
            final String _tmpSourcePollId;
            if (_cursor.isNull(_cursorIndexOfSourcePollId)) {
              _tmpSourcePollId = null;
            } else {
              _tmpSourcePollId = _cursor.getString(_cursorIndexOfSourcePollId);
            }
            final String _tmpExternalPlatform;
            if (_cursor.isNull(_cursorIndexOfExternalPlatform)) {
              _tmpExternalPlatform = null;
            } else {
              _tmpExternalPlatform = _cursor.getString(_cursorIndexOfExternalPlatform);
            }
            final String _tmpExternalUrl;
            if (_cursor.isNull(_cursorIndexOfExternalUrl)) {
              _tmpExternalUrl = null;
            } else {
              _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
            }
            final String _tmpExternalThumbnail;
            if (_cursor.isNull(_cursorIndexOfExternalThumbnail)) {
              _tmpExternalThumbnail = null;
            } else {
              _tmpExternalThumbnail = _cursor.getString(_cursorIndexOfExternalThumbnail);
            }
            final String _tmpExternalAuthor;
            if (_cursor.isNull(_cursorIndexOfExternalAuthor)) {
              _tmpExternalAuthor = null;
            } else {
              _tmpExternalAuthor = _cursor.getString(_cursorIndexOfExternalAuthor);
            }
            final String _tmpExternalEmbedHtml;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedHtml)) {
              _tmpExternalEmbedHtml = null;
            } else {
              _tmpExternalEmbedHtml = _cursor.getString(_cursorIndexOfExternalEmbedHtml);
            }
            final String _tmpExternalEmbedId;
            if (_cursor.isNull(_cursorIndexOfExternalEmbedId)) {
              _tmpExternalEmbedId = null;
            } else {
              _tmpExternalEmbedId = _cursor.getString(_cursorIndexOfExternalEmbedId);
            }
            final String _tmpTileSize;
            _tmpTileSize = _cursor.getString(_cursorIndexOfTileSize);
            final String _tmpTileColor;
            if (_cursor.isNull(_cursorIndexOfTileColor)) {
              _tmpTileColor = null;
            } else {
              _tmpTileColor = _cursor.getString(_cursorIndexOfTileColor);
            }
            final String _tmpTileStyle;
            if (_cursor.isNull(_cursorIndexOfTileStyle)) {
              _tmpTileStyle = null;
            } else {
              _tmpTileStyle = _cursor.getString(_cursorIndexOfTileStyle);
            }
            final Integer _tmpGridColumn;
            if (_cursor.isNull(_cursorIndexOfGridColumn)) {
              _tmpGridColumn = null;
            } else {
              _tmpGridColumn = _cursor.getInt(_cursorIndexOfGridColumn);
            }
            final Integer _tmpGridRow;
            if (_cursor.isNull(_cursorIndexOfGridRow)) {
              _tmpGridRow = null;
            } else {
              _tmpGridRow = _cursor.getInt(_cursorIndexOfGridRow);
            }
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            final String _tmpSnapshotTitle;
            if (_cursor.isNull(_cursorIndexOfSnapshotTitle)) {
              _tmpSnapshotTitle = null;
            } else {
              _tmpSnapshotTitle = _cursor.getString(_cursorIndexOfSnapshotTitle);
            }
            final String _tmpSnapshotBody;
            if (_cursor.isNull(_cursorIndexOfSnapshotBody)) {
              _tmpSnapshotBody = null;
            } else {
              _tmpSnapshotBody = _cursor.getString(_cursorIndexOfSnapshotBody);
            }
            final String _tmpSnapshotImageUrl;
            if (_cursor.isNull(_cursorIndexOfSnapshotImageUrl)) {
              _tmpSnapshotImageUrl = null;
            } else {
              _tmpSnapshotImageUrl = _cursor.getString(_cursorIndexOfSnapshotImageUrl);
            }
            final String _tmpSnapshotMetadata;
            if (_cursor.isNull(_cursorIndexOfSnapshotMetadata)) {
              _tmpSnapshotMetadata = null;
            } else {
              _tmpSnapshotMetadata = _cursor.getString(_cursorIndexOfSnapshotMetadata);
            }
            final Long _tmpSnapshotUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfSnapshotUpdatedAt)) {
              _tmpSnapshotUpdatedAt = null;
            } else {
              _tmpSnapshotUpdatedAt = _cursor.getLong(_cursorIndexOfSnapshotUpdatedAt);
            }
            final String _tmpUserNote;
            if (_cursor.isNull(_cursorIndexOfUserNote)) {
              _tmpUserNote = null;
            } else {
              _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
            }
            final String _tmpUserTagsJson;
            if (_cursor.isNull(_cursorIndexOfUserTagsJson)) {
              _tmpUserTagsJson = null;
            } else {
              _tmpUserTagsJson = _cursor.getString(_cursorIndexOfUserTagsJson);
            }
            final boolean _tmpIsArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
            // Because the WHERE clause keeps only isArchived = 0, this flag reads as false for the
            // rows returned here.
            _tmpIsArchived = _tmp != 0;
            final boolean _tmpIsDynamic;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDynamic);
            _tmpIsDynamic = _tmp_1 != 0;
            final Integer _tmpRefreshIntervalSec;
            if (_cursor.isNull(_cursorIndexOfRefreshIntervalSec)) {
              _tmpRefreshIntervalSec = null;
            } else {
              _tmpRefreshIntervalSec = _cursor.getInt(_cursorIndexOfRefreshIntervalSec);
            }
            final Long _tmpLastTappedAt;
            if (_cursor.isNull(_cursorIndexOfLastTappedAt)) {
              _tmpLastTappedAt = null;
            } else {
              _tmpLastTappedAt = _cursor.getLong(_cursorIndexOfLastTappedAt);
            }
            final long _tmpPinnedAt;
            _tmpPinnedAt = _cursor.getLong(_cursorIndexOfPinnedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final long _tmpCachedAt;
            _tmpCachedAt = _cursor.getLong(_cursorIndexOfCachedAt);
            final SyncStatus _tmpSyncStatus;
            _tmpSyncStatus = __SyncStatus_stringToEnum(_cursor.getString(_cursorIndexOfSyncStatus));
            // Uses the same constructor order as the other readers, so an entity from this list
            // can be passed straight to updatePin.
            _item = new HomePinEntity(_tmpId,_tmpUserId,_tmpBoardId,_tmpPinType,_tmpSourcePostId,_tmpSourceShareId,_tmpSourceMediaId,_tmpSourceObservationId,_tmpSourceCatchId,_tmpSourceSpotId,_tmpSourceRouteId,_tmpSourcePlaceId,_tmpSourceStreamId,_tmpSourceTalkgroupId,_tmpSourcePollId,_tmpExternalPlatform,_tmpExternalUrl,_tmpExternalThumbnail,_tmpExternalAuthor,_tmpExternalEmbedHtml,_tmpExternalEmbedId,_tmpTileSize,_tmpTileColor,_tmpTileStyle,_tmpGridColumn,_tmpGridRow,_tmpSortOrder,_tmpSnapshotTitle,_tmpSnapshotBody,_tmpSnapshotImageUrl,_tmpSnapshotMetadata,_tmpSnapshotUpdatedAt,_tmpUserNote,_tmpUserTagsJson,_tmpIsArchived,_tmpIsDynamic,_tmpRefreshIntervalSec,_tmpLastTappedAt,_tmpPinnedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpCachedAt,_tmpSyncStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor cleanup runs on every re-run, even one that fails on a bad status string.
          _cursor.close();
        }
      }

      // Same finalize-based release as the other Flow reads in this class.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Counts all of the user's pins, archived ones included, in a single suspend read.
  @Override
  public Object getPinCount(final String userId, final Continuation<? super Integer> $completion) {
    // COUNT(*) returns exactly one row, holding 0 when the user has no pins.
    final String _sql = "SELECT COUNT(*) FROM home_pins WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    // The signal lets a cancelled coroutine stop the count before it finishes.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The else branch returns 0 if the cursor has no row, so the method never returns null.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            // The count is the only column, so it is read by position 0 rather than by name.
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // Releases the pooled query right after the single read, as getPinById does.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Maps each SyncStatus constant to the exact text stored in syncStatus. These strings must stay
  // identical to those in __SyncStatus_stringToEnum, or rows written by one could not be read back
  // by the other.
  private String __SyncStatus_enumToString(@NonNull final SyncStatus _value) {
    switch (_value) {
      case SYNCED: return "SYNCED";
      case PENDING_UPLOAD: return "PENDING_UPLOAD";
      case PENDING_DOWNLOAD: return "PENDING_DOWNLOAD";
      case FAILED: return "FAILED";
      case SYNCING: return "SYNCING";
      // Reached only for a constant outside the five listed. A null argument throws
      // NullPointerException at the switch itself, before any case is tested.
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Reverses the mapping above, turning stored text into a constant. Matching is exact and
  // case-sensitive, so "SYNCED" works and "synced" does not.
  private SyncStatus __SyncStatus_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "SYNCED": return SyncStatus.SYNCED;
      case "PENDING_UPLOAD": return SyncStatus.PENDING_UPLOAD;
      case "PENDING_DOWNLOAD": return SyncStatus.PENDING_DOWNLOAD;
      case "FAILED": return SyncStatus.FAILED;
      case "SYNCING": return SyncStatus.SYNCING;
      // Unknown text such as "synced" throws IllegalArgumentException, and inside a list query
      // this fails the whole read, not just one row. A NULL column reaches this method as null and
      // fails at the switch.
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Returns an empty list, meaning this class needs no type converter classes; sync status, its
  // only custom mapping, is handled by the two private methods above.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
