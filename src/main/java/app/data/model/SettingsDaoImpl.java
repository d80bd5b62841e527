/*
 * Keeps settings as JSON text in a settings table keyed by an integer id. It supports reading one
 * row, inserting with replacement on conflict, and clearing the table. The insert adapter is built
 * once in the constructor; the read runs read-only, and the insert and delete run as transactions
 * through DBUtil.performSuspending. Delete and insert return Unit, so callers get no row count or
 * row id.
 */
package app.data.model;

import androidx.room.EntityInsertAdapter;

import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDaoImpl implements SettingsDao {
  private final androidx.room.RoomDatabase __db;

  private final EntityInsertAdapter<SettingsWrapper> __insertAdapterOfSettingsWrapper;

  public SettingsDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSettingsWrapper = new EntityInsertAdapter<SettingsWrapper>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `settings` (`id`,`settings_json`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SettingsWrapper entity) {
        // The id is a primitive and is always bound as a number; only the JSON can be NULL.
        statement.bindLong(1, entity.getId());
        if (entity.getSettingsJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSettingsJson());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object getSettings(@NonNull final kotlin.coroutines.Continuation<? super SettingsWrapper> continuation) {
    // The query has no LIMIT or ORDER BY; only the first row stepped is read, so with several rows
    // SQLite decides which is returned, and an empty table gives null.
    final String _sql = "SELECT * FROM settings";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSettingsJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "settings_json");
        final SettingsWrapper _result;
        if (_stmt.step()) {
          final int _tmpId;
          // The id is read as a long and narrowed to int.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpSettingsJson;
          if (_stmt.isNull(_columnIndexOfSettingsJson)) {
            _tmpSettingsJson = null;
          } else {
            _tmpSettingsJson = _stmt.getText(_columnIndexOfSettingsJson);
          }
          _result = new SettingsWrapper(_tmpId,_tmpSettingsJson);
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
  public Object deleteAllSettings(@NonNull final kotlin.coroutines.Continuation<? super Unit> continuation) {
    final String _sql = "DELETE FROM settings";
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE; the number of removed rows is not read.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object insertSettings(@NonNull final SettingsWrapper settings,
      @NonNull final kotlin.coroutines.Continuation<? super Unit> continuation) {
    // getClass() makes a null settings object throw before any database work.
    settings.getClass();
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertSettingsInternal(settings, _connection), continuation);
  }

  private Unit insertSettingsInternal(final SettingsWrapper settings,
      final androidx.sqlite.SQLiteConnection _connection) {
    // The value from insert is not kept, and callers receive only Unit.
    __insertAdapterOfSettingsWrapper.insert(_connection, settings);
    return Unit.INSTANCE;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
