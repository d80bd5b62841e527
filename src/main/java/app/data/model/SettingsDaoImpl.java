package app.data.model;

import F0.h_2;

import L0.k_2;

import O0.d_2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Data access for the settings table, which is read as a single row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDaoImpl implements SettingsDao {
  private final F0.z_2 __db;

  private final h_2<SettingsWrapper> __insertAdapterOfSettingsWrapper;

  public SettingsDaoImpl(@NonNull final F0.z_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfSettingsWrapper = new h_2<SettingsWrapper>() {
      @Override
      @NonNull
      protected String b() {
        // A row that clashes with an existing key or unique value is replaced, so inserting
        // settings with the same id overwrites them.
        return "INSERT OR REPLACE INTO `settings` (`id`,`settings_json`) VALUES (?,?)";
      }

      @Override
      protected void a(@NonNull final d_2 statement,
          @NonNull final SettingsWrapper entity) {
        statement.m(1, entity.getId());
        if (entity.getSettingsJson() == null) {
          statement.o(2);
        } else {
          statement.I(2, entity.getSettingsJson());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object getSettings(@NonNull final Ud.b_2<? super SettingsWrapper> continuation) {
    // There is no WHERE or LIMIT, and only the first row is mapped. With several rows, SQL leaves
    // unspecified which one is returned without an ORDER BY. An empty table gives null.
    final String _sql = "SELECT * FROM settings";
    return L0.b_2.f(__db, true, false, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfSettingsJson = k_2.c(_stmt, "settings_json");
        final SettingsWrapper _result;
        if (_stmt.R1()) {
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpSettingsJson;
          if (_stmt.isNull(_columnIndexOfSettingsJson)) {
            _tmpSettingsJson = null;
          } else {
            _tmpSettingsJson = _stmt.v1(_columnIndexOfSettingsJson);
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
  public Object deleteAllSettings(@NonNull final Ud.b_2<? super Unit> continuation) {
    final String _sql = "DELETE FROM settings";
    return L0.b_2.f(__db, false, true, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        _stmt.R1();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object insertSettings(@NonNull final SettingsWrapper settings,
      @NonNull final Ud.b_2<? super Unit> continuation) {
    // getClass() throws NullPointerException for null settings before the database call.
    settings.getClass();
    return L0.b_2.f(__db, false, true, (_connection) -> insertSettingsInternal(settings, _connection), continuation);
  }

  private Unit insertSettingsInternal(final SettingsWrapper settings,
      final O0.b_2 _connection) {
    // The value from c is not kept, and callers receive only Unit.
    __insertAdapterOfSettingsWrapper.c(_connection, settings);
    return Unit.INSTANCE;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
