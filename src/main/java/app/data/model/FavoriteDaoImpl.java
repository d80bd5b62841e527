/*
 * Keeps favorites as JSON text keyed by a text id in one favorites table, and supports listing,
 * lookup by id, bulk insert and clearing. One insert adapter, built in the constructor, does every
 * write. Reads run read-only and map each row into a FavoriteWrapper by column name, while writes
 * and deletes run as transactions through DBUtil.performSuspending.
 */
package app.data.model;

import androidx.room.EntityInsertAdapter;

import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDaoImpl implements FavoriteDao {
  private final androidx.room.RoomDatabase __db;

  private final EntityInsertAdapter<FavoriteWrapper> __insertAdapterOfFavoriteWrapper;

  public FavoriteDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // Both columns are text, so each value is checked and bound as SQL NULL when absent; INSERT OR
    // REPLACE overwrites a clashing row instead of failing.
    this.__insertAdapterOfFavoriteWrapper = new EntityInsertAdapter<FavoriteWrapper>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `favorites` (`id`,`favorite_json`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavoriteWrapper entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getFavoriteJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFavoriteJson());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object getAll(@NonNull final kotlin.coroutines.Continuation<? super List<FavoriteWrapper>> continuation) {
    final String _sql = "SELECT * FROM favorites";
    // Read-only, with no transaction; an empty table gives an empty list.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfFavoriteJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "favorite_json");
        final List<FavoriteWrapper> _result = new ArrayList<FavoriteWrapper>();
        while (_stmt.step()) {
          final FavoriteWrapper _item;
          final String _tmpId;
          // The id is read null-safe too, because a text column can hold NULL and the wrapper
          // takes it unchanged.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpFavoriteJson;
          if (_stmt.isNull(_columnIndexOfFavoriteJson)) {
            _tmpFavoriteJson = null;
          } else {
            _tmpFavoriteJson = _stmt.getText(_columnIndexOfFavoriteJson);
          }
          _item = new FavoriteWrapper(_tmpId,_tmpFavoriteJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object findById(@NonNull final String id,
      @NonNull final kotlin.coroutines.Continuation<? super FavoriteWrapper> continuation) {
    // LIMIT 1 stops after the first match; with no match the step below returns false and the call
    // returns null.
    final String _sql = "SELECT * FROM favorites WHERE id=? LIMIT 1";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL, and NULL compares equal to nothing in SQL, so no row matches and
        // the result is null.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        // Column indexes depend only on the shape of the query, so they can be read after binding
        // but before the first step.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfFavoriteJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "favorite_json");
        final FavoriteWrapper _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpFavoriteJson;
          if (_stmt.isNull(_columnIndexOfFavoriteJson)) {
            _tmpFavoriteJson = null;
          } else {
            _tmpFavoriteJson = _stmt.getText(_columnIndexOfFavoriteJson);
          }
          _result = new FavoriteWrapper(_tmpId,_tmpFavoriteJson);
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
  public Object deleteAll(@NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    final String _sql = "DELETE FROM favorites";
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // Returns the number of favorites the DELETE removed, or 0 if the table was already empty.
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object insertAll(@NonNull final List<FavoriteWrapper> favorites,
      @NonNull final kotlin.coroutines.Continuation<? super List<Long>> continuation) {
    // A null list throws NullPointerException here, before any database work.
    favorites.getClass();
    // Runs in a writable transaction, so either all favorites are stored or, if one insert fails,
    // none are; one row id comes back per element.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertFavoritesInternal(favorites, _connection), continuation);
  }

  private List<Long> insertFavoritesInternal(final List<FavoriteWrapper> favorites,
      final androidx.sqlite.SQLiteConnection _connection) {
    return __insertAdapterOfFavoriteWrapper.insertAndReturnIdsList(_connection, favorites);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
