package app.data.model;

import F0.h_2;

import L0.k_2;

import O0.d_2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the menu_clicks and tariffs tables. Each SQL text lists its columns in the same
 * order as the parameter indexes bound for it, so a column added to a statement must also be bound
 * at the matching index.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MenuTariffDaoImpl implements MenuTariffDao {
  private final F0.z_2 __db;

  private final h_2<MenuClick> __insertAdapterOfMenuClick;

  private final h_2<TariffWrapper> __insertAdapterOfTariffWrapper;

  public MenuTariffDaoImpl(@NonNull final F0.z_2 __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that clashes with an existing key or unique value replaces
    // that row instead of failing the insert.
    this.__insertAdapterOfMenuClick = new h_2<MenuClick>() {
      @Override
      @NonNull
      protected String b() {
        return "INSERT OR REPLACE INTO `menu_clicks` (`timestamp`,`type`,`city_id`) VALUES (?,?,?)";
      }

      @Override
      protected void a(@NonNull final d_2 statement,
          @NonNull final MenuClick entity) {
        // Timestamp and city id are primitives and are bound with no null check. Only type can be
        // null, and a null type goes through o instead of I.
        statement.m(1, entity.getTimestamp());
        if (entity.getType() == null) {
          statement.o(2);
        } else {
          statement.I(2, entity.getType());
        }
        statement.m(3, entity.getCityId());
      }
    };
    this.__insertAdapterOfTariffWrapper = new h_2<TariffWrapper>() {
      @Override
      @NonNull
      protected String b() {
        return "INSERT OR REPLACE INTO `tariffs` (`code`,`tariff_json`) VALUES (?,?)";
      }

      @Override
      protected void a(@NonNull final d_2 statement,
          @NonNull final TariffWrapper entity) {
        // Each tariff column is checked on its own, so a null code still stores the JSON, and a
        // null JSON still stores the code.
        if (entity.getCode() == null) {
          statement.o(1);
        } else {
          statement.I(1, entity.getCode());
        }
        if (entity.getTariffJson() == null) {
          statement.o(2);
        } else {
          statement.I(2, entity.getTariffJson());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object getAllTariffs(@NonNull final Ud.b_2<? super List<TariffWrapper>> continuation) {
    final String _sql = "SELECT * FROM tariffs";
    return L0.b_2.f(__db, true, false, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        final int _columnIndexOfCode = k_2.c(_stmt, "code");
        final int _columnIndexOfTariffJson = k_2.c(_stmt, "tariff_json");
        final List<TariffWrapper> _result = new ArrayList<TariffWrapper>();
        // Each pass builds one TariffWrapper. A null column stays null instead of becoming an
        // empty string, so nulls written by the insert read back unchanged. An empty table gives
        // an empty list, not null.
        while (_stmt.R1()) {
          final TariffWrapper _item;
          final String _tmpCode;
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.v1(_columnIndexOfCode);
          }
          final String _tmpTariffJson;
          if (_stmt.isNull(_columnIndexOfTariffJson)) {
            _tmpTariffJson = null;
          } else {
            _tmpTariffJson = _stmt.v1(_columnIndexOfTariffJson);
          }
          _item = new TariffWrapper(_tmpCode,_tmpTariffJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when building a row throws.
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object deleteAllMenuClicks(@NonNull final Ud.b_2<? super Integer> continuation) {
    final String _sql = "DELETE FROM menu_clicks";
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
  public Object insertTariffs(@NonNull final List<TariffWrapper> tariffs,
      @NonNull final Ud.b_2<? super List<Long>> continuation) {
    // getClass() throws NullPointerException on a null list, so a null argument fails here before
    // the database call is made.
    tariffs.getClass();
    return L0.b_2.f(__db, false, true, (_connection) -> insertTariffsInternal(tariffs, _connection), continuation);
  }

  @Override
  @NonNull
  public Object insertMenuClick(@NonNull final MenuClick menuClick,
      @NonNull final Ud.b_2<? super Long> continuation) {
    menuClick.getClass();
    return L0.b_2.f(__db, false, true, (_connection) -> insertMenuClickInternal(menuClick, _connection), continuation);
  }

  @Override
  @NonNull
  public Object getMenuClicksByCity(final int cityId,
      @NonNull final Ud.b_2<? super List<MenuClick>> continuation) {
    final String _sql = "SELECT * FROM menu_clicks WHERE city_id =?";
    return L0.b_2.f(__db, true, false, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        int _argIndex = 1;
        _stmt.m(_argIndex, cityId);
        final int _columnIndexOfTimestamp = k_2.c(_stmt, "timestamp");
        final int _columnIndexOfType = k_2.c(_stmt, "type");
        final int _columnIndexOfCityId = k_2.c(_stmt, "city_id");
        final List<MenuClick> _result = new ArrayList<MenuClick>();
        while (_stmt.R1()) {
          final MenuClick _item;
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.v1(_columnIndexOfType);
          }
          final int _tmpCityId;
          // city_id is read as a long and cast to int, which keeps only the low 32 bits. For
          // example, a stored 2147483648 comes back as -2147483648.
          _tmpCityId = (int) (_stmt.getLong(_columnIndexOfCityId));
          _item = new MenuClick(_tmpTimestamp,_tmpType,_tmpCityId);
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
  public Object deleteAllTariffs(@NonNull final Ud.b_2<? super Integer> continuation) {
    final String _sql = "DELETE FROM tariffs";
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

  private Long insertMenuClickInternal(final MenuClick menuClick,
      final O0.b_2 _connection) {
    return __insertAdapterOfMenuClick.d(_connection, menuClick);
  }

  private List insertTariffsInternal(final List<TariffWrapper> tariffs,
      final O0.b_2 _connection) {
    return __insertAdapterOfTariffWrapper.e(_connection, tariffs);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
