/*
 * Maps the five columns of the notifications table (uuid, message_id, is_shown,
 * delivery_timestamp, push_message_json) to NotificationEntity objects and back, using Room's
 * SQLite connection API. Lookups by uuid or by message id return one entity or null. getAll
 * returns every row, newest delivery first. The three delete methods report how many rows changed,
 * and insert returns a row id. Reads pass (true, false) to performSuspending, for read-only work
 * without a transaction, and writes pass (false, true). The insert adapter built in the
 * constructor is the only state shared between calls.
 */
package app.data.model;

import androidx.room.EntityInsertAdapter;

import androidx.room.RoomDatabase;

import androidx.room.util.SQLiteConnectionUtil;

import androidx.room.util.SQLiteStatementUtil;

import androidx.room.util.DBUtil;

import androidx.room.util.StringUtil;

import androidx.sqlite.SQLiteConnection;

import androidx.sqlite.SQLiteStatement;

import kotlin.coroutines.Continuation;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Access to the notifications table. Every query runs through DBUtil.performSuspending and closes
 * its statement in finally, so a throwing read or step still releases it.
 */
public final class NotificationDaoImpl implements NotificationDao {
   private final RoomDatabase database;

   /**
    * Created once per DAO and reused by every insert. INSERT OR REPLACE means an entity that
    * conflicts with an existing row on a unique key replaces that row instead of raising an error.
    */
   private final EntityInsertAdapter<NotificationEntity> insertAdapter;

   public NotificationDaoImpl(@NonNull RoomDatabase db) {
      this.database = db;
      this.insertAdapter = new EntityInsertAdapter<NotificationEntity>() {
         @Override
         @NonNull
         protected String createQuery() {
            return "INSERT OR REPLACE INTO `notifications` (`uuid`,`message_id`,`is_shown`,`delivery_timestamp`,`push_message_json`) VALUES (?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull SQLiteStatement statement, @NonNull NotificationEntity entity) {
            // Placeholders 1 to 5 follow the column order in createQuery, so the two must change
            // together. Each nullable text field is bound as SQL NULL when absent.
            if (entity.getUuid() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getUuid());
            }
            if (entity.getMessageId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getMessageId());
            }
            // is_shown is bound with no null check, as a plain integer.
            statement.bindLong(3, entity.getIsShown());
            if (entity.getDeliveryTimestamp() == null) {
               statement.bindNull(4);
            } else {
               // The timestamp is a nullable Long, and it is unboxed only after the null check, so
               // a missing timestamp becomes NULL instead of throwing.
               statement.bindLong(4, entity.getDeliveryTimestamp());
            }
            if (entity.getPushMessageJson() == null) {
               statement.bindNull(5);
            } else {
               statement.bindText(5, entity.getPushMessageJson());
            }
         }
      };
   }

   @NonNull
   public static List<Class<?>> getDependencies() {
      return Collections.emptyList();
   }

   @Override
   public Object findByUuid(String uuid, Continuation<? super NotificationEntity> $completion) {
      final String _sql = "SELECT * FROM notifications WHERE uuid =? LIMIT 1";
      return DBUtil.<NotificationEntity>performSuspending(database, true, false, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            // A null uuid is bound as NULL. Since uuid = NULL is never true in SQL, such a lookup
            // finds no row and returns null.
            if (uuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, uuid);
            }
            // Column indices are looked up by name once, before stepping, so the mapping does not
            // depend on the column order of SELECT *. A missing column throws here, before any row
            // is read.
            final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
            final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
            final int _columnIndexOfIsShown = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_shown");
            final int _columnIndexOfDeliveryTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delivery_timestamp");
            final int _columnIndexOfPushMessageJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "push_message_json");
            final NotificationEntity _result;
            // LIMIT 1 and a single step mean at most one row is read. When nothing matches, the
            // result is null.
            if (_stmt.step()) {
               final String _tmpUuid;
               if (_stmt.isNull(_columnIndexOfUuid)) {
                  _tmpUuid = null;
               } else {
                  _tmpUuid = _stmt.getText(_columnIndexOfUuid);
               }
               final String _tmpMessageId;
               if (_stmt.isNull(_columnIndexOfMessageId)) {
                  _tmpMessageId = null;
               } else {
                  _tmpMessageId = _stmt.getText(_columnIndexOfMessageId);
               }
               final int _tmpIsShown;
               // is_shown is read as a long and narrowed to int to fit the entity constructor.
               _tmpIsShown = (int) (_stmt.getLong(_columnIndexOfIsShown));
               final Long _tmpDeliveryTimestamp;
               if (_stmt.isNull(_columnIndexOfDeliveryTimestamp)) {
                  _tmpDeliveryTimestamp = null;
               } else {
                  _tmpDeliveryTimestamp = _stmt.getLong(_columnIndexOfDeliveryTimestamp);
               }
               final String _tmpPushMessageJson;
               if (_stmt.isNull(_columnIndexOfPushMessageJson)) {
                  _tmpPushMessageJson = null;
               } else {
                  _tmpPushMessageJson = _stmt.getText(_columnIndexOfPushMessageJson);
               }
               // The constructor arguments follow the same column order as the insert binding.
               _result = new NotificationEntity(_tmpUuid, _tmpMessageId, _tmpIsShown, _tmpDeliveryTimestamp, _tmpPushMessageJson);
            } else {
               _result = null;
            }
            return _result;
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   @Override
   public Object findByMessageId(String messageId, Continuation<? super NotificationEntity> $completion) {
      final String _sql = "SELECT * FROM notifications WHERE message_id =? LIMIT 1";
      // Same mapping as findByUuid but keyed on message_id. If several rows share a message id,
      // the query has no ORDER BY, so which one LIMIT 1 returns is up to SQLite.
      return DBUtil.<NotificationEntity>performSuspending(database, true, false, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            if (messageId == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, messageId);
            }
            final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
            final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
            final int _columnIndexOfIsShown = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_shown");
            final int _columnIndexOfDeliveryTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delivery_timestamp");
            final int _columnIndexOfPushMessageJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "push_message_json");
            final NotificationEntity _result;
            if (_stmt.step()) {
               final String _tmpUuid;
               if (_stmt.isNull(_columnIndexOfUuid)) {
                  _tmpUuid = null;
               } else {
                  _tmpUuid = _stmt.getText(_columnIndexOfUuid);
               }
               final String _tmpMessageId;
               if (_stmt.isNull(_columnIndexOfMessageId)) {
                  _tmpMessageId = null;
               } else {
                  _tmpMessageId = _stmt.getText(_columnIndexOfMessageId);
               }
               final int _tmpIsShown;
               _tmpIsShown = (int) (_stmt.getLong(_columnIndexOfIsShown));
               final Long _tmpDeliveryTimestamp;
               if (_stmt.isNull(_columnIndexOfDeliveryTimestamp)) {
                  _tmpDeliveryTimestamp = null;
               } else {
                  _tmpDeliveryTimestamp = _stmt.getLong(_columnIndexOfDeliveryTimestamp);
               }
               final String _tmpPushMessageJson;
               if (_stmt.isNull(_columnIndexOfPushMessageJson)) {
                  _tmpPushMessageJson = null;
               } else {
                  _tmpPushMessageJson = _stmt.getText(_columnIndexOfPushMessageJson);
               }
               _result = new NotificationEntity(_tmpUuid, _tmpMessageId, _tmpIsShown, _tmpDeliveryTimestamp, _tmpPushMessageJson);
            } else {
               _result = null;
            }
            return _result;
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   @Override
   public Object deleteByUuids(List<String> uuids, Continuation<? super Integer> $completion) {
      // The IN list needs one placeholder per uuid, so the SQL is built on every call. For three
      // uuids, appendPlaceholders adds ?,?,? and gives DELETE FROM notifications WHERE uuid IN
      // (?,?,?). A null list throws at uuids.size() before any database work starts.
      StringBuilder _stringBuilder = new StringBuilder();
      _stringBuilder.append("DELETE FROM notifications WHERE uuid IN (");
      StringUtil.appendPlaceholders(_stringBuilder, uuids.size());
      _stringBuilder.append(")");
      final String _sql = _stringBuilder.toString();
      return DBUtil.<Integer>performSuspending(database, false, true, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            // Placeholders are 1-based and bound in list order. A null element binds NULL, which
            // never matches in an IN test, and duplicate uuids just match the same row again.
            int _argIndex = 1;
            for (String _item : uuids) {
               if (_item == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindText(_argIndex, _item);
               }
               _argIndex++;
            }
            _stmt.step();
            // The changed-row count is read on the same connection right after the step, so it
            // reflects this delete. For example, two matching uuids out of three given return 2.
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   @Override
   public Object deleteByMessageId(String messageId, Continuation<? super Integer> $completion) {
      // Removes every row with this message id, not just the first. A null messageId binds NULL,
      // so nothing is deleted and the count is 0.
      final String _sql = "DELETE FROM notifications WHERE message_id =?";
      return DBUtil.<Integer>performSuspending(database, false, true, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            if (messageId == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, messageId);
            }
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   @Override
   public Object getAll(Continuation<? super List<NotificationEntity>> $completion) {
      // Rows come newest delivery_timestamp first. SQLite sorts NULL below every value, so rows
      // without a timestamp come last in DESC order.
      final String _sql = "SELECT * FROM notifications ORDER BY delivery_timestamp DESC";
      return DBUtil.<List<NotificationEntity>>performSuspending(database, true, false, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
            final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
            final int _columnIndexOfIsShown = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_shown");
            final int _columnIndexOfDeliveryTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delivery_timestamp");
            final int _columnIndexOfPushMessageJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "push_message_json");
            // Filled by stepping until no rows remain. An empty table gives an empty list, not
            // null.
            final List<NotificationEntity> _result = new ArrayList<NotificationEntity>();
            while (_stmt.step()) {
               final String _tmpUuid;
               if (_stmt.isNull(_columnIndexOfUuid)) {
                  _tmpUuid = null;
               } else {
                  _tmpUuid = _stmt.getText(_columnIndexOfUuid);
               }
               final String _tmpMessageId;
               if (_stmt.isNull(_columnIndexOfMessageId)) {
                  _tmpMessageId = null;
               } else {
                  _tmpMessageId = _stmt.getText(_columnIndexOfMessageId);
               }
               final int _tmpIsShown;
               _tmpIsShown = (int) (_stmt.getLong(_columnIndexOfIsShown));
               final Long _tmpDeliveryTimestamp;
               if (_stmt.isNull(_columnIndexOfDeliveryTimestamp)) {
                  _tmpDeliveryTimestamp = null;
               } else {
                  _tmpDeliveryTimestamp = _stmt.getLong(_columnIndexOfDeliveryTimestamp);
               }
               final String _tmpPushMessageJson;
               if (_stmt.isNull(_columnIndexOfPushMessageJson)) {
                  _tmpPushMessageJson = null;
               } else {
                  _tmpPushMessageJson = _stmt.getText(_columnIndexOfPushMessageJson);
               }
               _result.add(new NotificationEntity(_tmpUuid, _tmpMessageId, _tmpIsShown, _tmpDeliveryTimestamp, _tmpPushMessageJson));
            }
            return _result;
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   @Override
   public Object deleteByUuid(String uuid, Continuation<? super Integer> $completion) {
      // Returns the number of rows removed: 0 when the uuid is absent or null, and at most the
      // number of rows sharing that uuid.
      final String _sql = "DELETE FROM notifications WHERE uuid =?";
      return DBUtil.<Integer>performSuspending(database, false, true, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            if (uuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, uuid);
            }
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   @Override
   public Object insert(NotificationEntity entity, Continuation<? super Long> $completion) {
      // The insert runs as a write inside a transaction, and the Long it returns is the row id
      // given by insertAndReturnId.
      return DBUtil.<Long>performSuspending(database, false, true, (_connection) -> NotificationDaoImpl.this.insertNotification(entity, _connection), $completion);
   }

   private Long insertNotification(NotificationEntity notification, SQLiteConnection _connection) {
      return insertAdapter.insertAndReturnId(_connection, notification);
   }
}
