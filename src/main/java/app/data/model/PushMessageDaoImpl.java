/*
 * Stores push messages and per-type display details in two tables, push_messages and
 * push_message_details. A message has a uuid, a message id, an optional delivery timestamp and
 * JSON text. Messages can be looked up by uuid or by message id, inserted in bulk, and deleted all
 * at once or by a list of message ids. A details row pairs a type with a show count and is looked
 * up by type. Each table has one insert adapter built in the constructor; reads run read-only
 * outside a transaction and writes inside one, all through DBUtil.performSuspending.
 */
package app.data.model;

import androidx.room.EntityInsertAdapter;

import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PushMessageDaoImpl implements PushMessageDao {
  private final androidx.room.RoomDatabase __db;

  private final EntityInsertAdapter<PushMessage> __insertAdapterOfPushMessage;

  private final EntityInsertAdapter<PushMessageDetails> __insertAdapterOfPushMessageDetails;

  public PushMessageDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // The four placeholders follow the INSERT column order; each field is null-checked and bound
    // as SQL NULL when absent, and INSERT OR REPLACE overwrites a clashing row.
    this.__insertAdapterOfPushMessage = new EntityInsertAdapter<PushMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `push_messages` (`uuid`,`message_id`,`delivery_timestamp`,`push_message_json`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PushMessage entity) {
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
        // The timestamp is a boxed Long, so a missing delivery time is stored as NULL instead of
        // 0.
        if (entity.getDeliveryTimestamp() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getDeliveryTimestamp());
        }
        if (entity.getPushMessageJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPushMessageJson());
        }
      }
    };
    // type may be bound as NULL, but show_count is a primitive int and is always bound as a
    // number.
    this.__insertAdapterOfPushMessageDetails = new EntityInsertAdapter<PushMessageDetails>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `push_message_details` (`type`,`show_count`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PushMessageDetails entity) {
        if (entity.getType() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getType());
        }
        statement.bindLong(2, entity.getShowCount());
      }
    };
  }

  @Override
  @NonNull
  public Object getPushMessageByUuid(@NonNull final String uuid,
      @NonNull final kotlin.coroutines.Continuation<? super PushMessage> continuation) {
    // With no LIMIT, several rows may match, but only the first row stepped is read; if none
    // match, the result is null.
    final String _sql = "SELECT * FROM push_messages WHERE uuid = ?";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null uuid binds NULL, which matches no row under SQL comparison, so the result is
        // null.
        if (uuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uuid);
        }
        // Fields are found by column name, not position, because SELECT * leaves the order to the
        // table.
        final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfDeliveryTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delivery_timestamp");
        final int _columnIndexOfPushMessageJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "push_message_json");
        final PushMessage _result;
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
          final Long _tmpDeliveryTimestamp;
          // A NULL delivery time stays null in the boxed Long; reading it with getLong alone would
          // give 0.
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
          _result = new PushMessage(_tmpUuid,_tmpMessageId,_tmpDeliveryTimestamp,_tmpPushMessageJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object deleteAllPushMessages(@NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    final String _sql = "DELETE FROM push_messages";
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object insertPushMessages(@NonNull final List<PushMessage> pushMessages,
      @NonNull final kotlin.coroutines.Continuation<? super List<Long>> continuation) {
    pushMessages.getClass();
    // Runs in a writable transaction, so the whole message list is stored or none of it is.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertPushMessagesInternal(pushMessages, _connection), continuation);
  }

  @Override
  @NonNull
  public Object getPushMessageByMessageId(@NonNull final String messageId,
      @NonNull final kotlin.coroutines.Continuation<? super PushMessage> continuation) {
    // Uses the same row mapping as the uuid lookup but filters on message_id; the first matching
    // row wins.
    final String _sql = "SELECT * FROM push_messages WHERE message_id = ?";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageId);
        }
        final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfDeliveryTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delivery_timestamp");
        final int _columnIndexOfPushMessageJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "push_message_json");
        final PushMessage _result;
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
          _result = new PushMessage(_tmpUuid,_tmpMessageId,_tmpDeliveryTimestamp,_tmpPushMessageJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object getPushMessageDetailsByType(@NonNull final String type,
      @NonNull final kotlin.coroutines.Continuation<? super PushMessageDetails> continuation) {
    // LIMIT 1 reads at most one details row for the type; no match gives null.
    final String _sql = "SELECT * FROM push_message_details WHERE type =? LIMIT 1";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfShowCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "show_count");
        final PushMessageDetails _result;
        if (_stmt.step()) {
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final int _tmpShowCount;
          // show_count is narrowed to int, so a stored 2147483648 would come back as -2147483648.
          _tmpShowCount = (int) (_stmt.getLong(_columnIndexOfShowCount));
          _result = new PushMessageDetails(_tmpType,_tmpShowCount);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object deleteAllPushMessageDetails(@NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    final String _sql = "DELETE FROM push_message_details";
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // Returns how many details rows were removed.
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object insertPushMessageDetails(@NonNull final PushMessageDetails pushMessageDetails,
      @NonNull final kotlin.coroutines.Continuation<? super Long> continuation) {
    pushMessageDetails.getClass();
    // The getClass() call above rejects a null argument; the insert then returns the row id of the
    // one details row.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertPushMessageDetailsInternal(pushMessageDetails, _connection), continuation);
  }

  @Override
  @NonNull
  public Object deletePushMessagesByMessageIds(@NonNull final List<String> messageIds,
      @NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    // The SQL is built at call time with one placeholder per id, so three ids give IN (?,?,?); the
    // text depends on the list size, so it is prepared anew on each call.
    final StringBuilder _sb = new StringBuilder();
    _sb.append("DELETE FROM push_messages WHERE message_id IN (");
    final int _inputSize = messageIds.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Ids are bound in list order starting at index 1, so the n-th id fills the n-th
        // placeholder; a null id binds NULL, which matches no row under IN.
        for (String _item : messageIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        _stmt.step();
        // Returns how many messages the IN filter removed; ids with no stored row add nothing to
        // the count.
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  private List<Long> insertPushMessagesInternal(final List<PushMessage> pushMessages,
      final androidx.sqlite.SQLiteConnection _connection) {
    // Returns one row id per message, in list order.
    return __insertAdapterOfPushMessage.insertAndReturnIdsList(_connection, pushMessages);
  }

  private Long insertPushMessageDetailsInternal(final PushMessageDetails pushMessageDetails,
      final androidx.sqlite.SQLiteConnection _connection) {
    return __insertAdapterOfPushMessageDetails.insertAndReturnId(_connection, pushMessageDetails);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
