package app.data.model;

import F0.h_2;

import L0.k_2;

import O0.d_2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the favorites table, keyed in queries by a String id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDaoImpl implements FavoriteDao {
  private final F0.z_2 __db;

  private final h_2<FavoriteWrapper> __insertAdapterOfFavoriteWrapper;

  public FavoriteDaoImpl(@NonNull final F0.z_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfFavoriteWrapper = new h_2<FavoriteWrapper>() {
      @Override
      @NonNull
      protected String b() {
        // A row that clashes with an existing key or unique value is replaced, so saving a
        // favorite again overwrites its JSON.
        return "INSERT OR REPLACE INTO `favorites` (`id`,`favorite_json`) VALUES (?,?)";
      }

      @Override
      protected void a(@NonNull final d_2 statement,
          @NonNull final FavoriteWrapper entity) {
        // The id is a String and may be null. It is bound through o in that case, like the JSON
        // column.
        if (entity.getId() == null) {
          statement.o(1);
        } else {
          statement.I(1, entity.getId());
        }
        if (entity.getFavoriteJson() == null) {
          statement.o(2);
        } else {
          statement.I(2, entity.getFavoriteJson());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object getAll(@NonNull final Ud.b_2<? super List<FavoriteWrapper>> continuation) {
    final String _sql = "SELECT * FROM favorites";
    return L0.b_2.f(__db, true, false, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfFavoriteJson = k_2.c(_stmt, "favorite_json");
        // An empty table gives an empty list, never null.
        final List<FavoriteWrapper> _result = new ArrayList<FavoriteWrapper>();
        while (_stmt.R1()) {
          final FavoriteWrapper _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.v1(_columnIndexOfId);
          }
          final String _tmpFavoriteJson;
          if (_stmt.isNull(_columnIndexOfFavoriteJson)) {
            _tmpFavoriteJson = null;
          } else {
            _tmpFavoriteJson = _stmt.v1(_columnIndexOfFavoriteJson);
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
      @NonNull final Ud.b_2<? super FavoriteWrapper> continuation) {
    // LIMIT 1 keeps at most one row. id = NULL is never true in SQL, so a null id finds nothing
    // and the result is null.
    final String _sql = "SELECT * FROM favorites WHERE id=? LIMIT 1";
    return L0.b_2.f(__db, true, false, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.o(_argIndex);
        } else {
          _stmt.I(_argIndex, id);
        }
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfFavoriteJson = k_2.c(_stmt, "favorite_json");
        final FavoriteWrapper _result;
        if (_stmt.R1()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.v1(_columnIndexOfId);
          }
          final String _tmpFavoriteJson;
          if (_stmt.isNull(_columnIndexOfFavoriteJson)) {
            _tmpFavoriteJson = null;
          } else {
            _tmpFavoriteJson = _stmt.v1(_columnIndexOfFavoriteJson);
          }
          _result = new FavoriteWrapper(_tmpId,_tmpFavoriteJson);
        } else {
          // No matching favorite yields null, which callers must handle.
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
  public Object deleteAll(@NonNull final Ud.b_2<? super Integer> continuation) {
    final String _sql = "DELETE FROM favorites";
    return L0.b_2.f(__db, false, true, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        _stmt.R1();
        return L0.j_2.b(_connection);
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object insertAll(@NonNull final List<FavoriteWrapper> favorites,
      @NonNull final Ud.b_2<? super List<Long>> continuation) {
    // getClass() throws NullPointerException on a null list before any database call is made.
    favorites.getClass();
    return L0.b_2.f(__db, false, true, (_connection) -> insertFavoritesInternal(favorites, _connection), continuation);
  }

  private List insertFavoritesInternal(final List<FavoriteWrapper> favorites,
      final O0.b_2 _connection) {
    return __insertAdapterOfFavoriteWrapper.e(_connection, favorites);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
