/*
 * Serves two unrelated tables, menu_clicks and tariffs, from one DAO. menu_clicks holds click
 * records with a timestamp, a type and a city id; it is filtered by city on read and cleared as a
 * whole. tariffs holds JSON text keyed by a text code and is read, replaced and cleared in bulk.
 * Each table has its own insert adapter built in the constructor; reads run read-only without a
 * transaction and writes run in a transaction through DBUtil.performSuspending. Nothing ties the
 * two tables together, so their calls need no particular order.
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
public final class MenuTariffDaoImpl implements MenuTariffDao {
  private final androidx.room.RoomDatabase __db;

  private final EntityInsertAdapter<MenuClick> __insertAdapterOfMenuClick;

  private final EntityInsertAdapter<TariffWrapper> __insertAdapterOfTariffWrapper;

  public MenuTariffDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // Binds timestamp and city id as integers and type as text or NULL, in the order of the
    // three-column INSERT; a clashing row is replaced.
    this.__insertAdapterOfMenuClick = new EntityInsertAdapter<MenuClick>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `menu_clicks` (`timestamp`,`type`,`city_id`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final MenuClick entity) {
        statement.bindLong(1, entity.getTimestamp());
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getType());
        }
        // The int city id widens to long for binding, so every int value is stored unchanged.
        statement.bindLong(3, entity.getCityId());
      }
    };
    // Tariffs are keyed by a text code; either column is bound as NULL when the wrapper field is
    // null.
    this.__insertAdapterOfTariffWrapper = new EntityInsertAdapter<TariffWrapper>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `tariffs` (`code`,`tariff_json`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TariffWrapper entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCode());
        }
        if (entity.getTariffJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTariffJson());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object getAllTariffs(@NonNull final kotlin.coroutines.Continuation<? super List<TariffWrapper>> continuation) {
    final String _sql = "SELECT * FROM tariffs";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name because SELECT * leaves their order to the table.
        final int _columnIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
        final int _columnIndexOfTariffJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tariff_json");
        final List<TariffWrapper> _result = new ArrayList<TariffWrapper>();
        while (_stmt.step()) {
          final TariffWrapper _item;
          final String _tmpCode;
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode);
          }
          final String _tmpTariffJson;
          if (_stmt.isNull(_columnIndexOfTariffJson)) {
            _tmpTariffJson = null;
          } else {
            _tmpTariffJson = _stmt.getText(_columnIndexOfTariffJson);
          }
          _item = new TariffWrapper(_tmpCode,_tmpTariffJson);
          _result.add(_item);
        }
        // An empty table gives an empty list, never null.
        return _result;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object deleteAllMenuClicks(@NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    final String _sql = "DELETE FROM menu_clicks";
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // Returns how many click rows the DELETE removed.
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object insertTariffs(@NonNull final List<TariffWrapper> tariffs,
      @NonNull final kotlin.coroutines.Continuation<? super List<Long>> continuation) {
    tariffs.getClass();
    // Runs in a writable transaction, so either the whole tariff list is stored or none of it is;
    // one row id comes back per element.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertTariffsInternal(tariffs, _connection), continuation);
  }

  @Override
  @NonNull
  public Object insertMenuClick(@NonNull final MenuClick menuClick,
      @NonNull final kotlin.coroutines.Continuation<? super Long> continuation) {
    menuClick.getClass();
    // The result is the single row id of the inserted click.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertMenuClickInternal(menuClick, _connection), continuation);
  }

  @Override
  @NonNull
  public Object getMenuClicksByCity(final int cityId,
      @NonNull final kotlin.coroutines.Continuation<? super List<MenuClick>> continuation) {
    final String _sql = "SELECT * FROM menu_clicks WHERE city_id =?";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The city is bound as a number, matching how the click adapter stores city_id.
        _stmt.bindLong(_argIndex, cityId);
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCityId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city_id");
        final List<MenuClick> _result = new ArrayList<MenuClick>();
        while (_stmt.step()) {
          final MenuClick _item;
          final long _tmpTimestamp;
          // The timestamp keeps its full 64-bit range, unlike city_id below.
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final int _tmpCityId;
          // city_id is narrowed from long to int; values written through the click adapter started
          // as int, so they round-trip unchanged.
          _tmpCityId = (int) (_stmt.getLong(_columnIndexOfCityId));
          _item = new MenuClick(_tmpTimestamp,_tmpType,_tmpCityId);
          _result.add(_item);
        }
        // A city with no clicks gives an empty list.
        return _result;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object deleteAllTariffs(@NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    final String _sql = "DELETE FROM tariffs";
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

  private Long insertMenuClickInternal(final MenuClick menuClick,
      final androidx.sqlite.SQLiteConnection _connection) {
    return __insertAdapterOfMenuClick.insertAndReturnId(_connection, menuClick);
  }

  private List<Long> insertTariffsInternal(final List<TariffWrapper> tariffs,
      final androidx.sqlite.SQLiteConnection _connection) {
    // Binds and runs the tariff insert once for each element in the caller's transaction.
    return __insertAdapterOfTariffWrapper.insertAndReturnIdsList(_connection, tariffs);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
