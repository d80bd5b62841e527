package app.data.model;

import F0.h_2;

import L0.k_2;

import O0.d_2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the countries and countries_info tables. Each delete clears only its own table,
 * so the two must be cleared separately.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CountryDaoImpl implements CountryDao {
  private final F0.z_2 __db;

  private final h_2<CountryWrapper> __insertAdapterOfCountryWrapper;

  private final h_2<CountryInfo> __insertAdapterOfCountryInfo;

  public CountryDaoImpl(@NonNull final F0.z_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfCountryWrapper = new h_2<CountryWrapper>() {
      @Override
      @NonNull
      protected String b() {
        // A row that clashes with an existing key or unique value is replaced rather than
        // rejected.
        return "INSERT OR REPLACE INTO `countries` (`id`,`country_json`) VALUES (?,?)";
      }

      @Override
      protected void a(@NonNull final d_2 statement,
          @NonNull final CountryWrapper entity) {
        // The id is a primitive int and is always bound. Only the JSON column can be null.
        statement.m(1, entity.getId());
        if (entity.getCountryJson() == null) {
          statement.o(2);
        } else {
          statement.I(2, entity.getCountryJson());
        }
      }
    };
    this.__insertAdapterOfCountryInfo = new h_2<CountryInfo>() {
      @Override
      @NonNull
      protected String b() {
        return "INSERT OR REPLACE INTO `countries_info` (`id`,`country_info_json`) VALUES (?,?)";
      }

      @Override
      protected void a(@NonNull final d_2 statement,
          @NonNull final CountryInfo entity) {
        statement.m(1, entity.getId());
        if (entity.getCountryInfoJson() == null) {
          statement.o(2);
        } else {
          statement.I(2, entity.getCountryInfoJson());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object getAllCountries(@NonNull final Ud.b_2<? super List<CountryWrapper>> continuation) {
    final String _sql = "SELECT * FROM countries";
    return L0.b_2.f(__db, true, false, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfCountryJson = k_2.c(_stmt, "country_json");
        // An empty table gives an empty list, never null.
        final List<CountryWrapper> _result = new ArrayList<CountryWrapper>();
        while (_stmt.R1()) {
          final CountryWrapper _item;
          final int _tmpId;
          // The id is read as a long and cast to int, which keeps only the low 32 bits. For
          // example, 4294967297 comes back as 1.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCountryJson;
          if (_stmt.isNull(_columnIndexOfCountryJson)) {
            _tmpCountryJson = null;
          } else {
            _tmpCountryJson = _stmt.v1(_columnIndexOfCountryJson);
          }
          _item = new CountryWrapper(_tmpId,_tmpCountryJson);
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
  public Object getAllCountriesInfo(@NonNull final Ud.b_2<? super List<CountryInfo>> continuation) {
    final String _sql = "SELECT * FROM countries_info";
    return L0.b_2.f(__db, true, false, (_connection) -> {
      final d_2 _stmt = _connection.Y1(_sql);
      try {
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfCountryInfoJson = k_2.c(_stmt, "country_info_json");
        final List<CountryInfo> _result = new ArrayList<CountryInfo>();
        while (_stmt.R1()) {
          final CountryInfo _item;
          final int _tmpId;
          // This uses the same long-to-int narrowing as getAllCountries.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCountryInfoJson;
          if (_stmt.isNull(_columnIndexOfCountryInfoJson)) {
            _tmpCountryInfoJson = null;
          } else {
            _tmpCountryInfoJson = _stmt.v1(_columnIndexOfCountryInfoJson);
          }
          _item = new CountryInfo(_tmpId,_tmpCountryInfoJson);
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
  public Object insertCountries(@NonNull final List<CountryWrapper> countries,
      @NonNull final Ud.b_2<? super List<Long>> continuation) {
    // getClass() throws NullPointerException on a null list before any database call is made.
    countries.getClass();
    return L0.b_2.f(__db, false, true, (_connection) -> insertCountriesInternal(countries, _connection), continuation);
  }

  @Override
  @NonNull
  public Object deleteAllCountries(@NonNull final Ud.b_2<? super Integer> continuation) {
    final String _sql = "DELETE FROM countries";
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
  public Object deleteAllCountriesInfo(@NonNull final Ud.b_2<? super Integer> continuation) {
    final String _sql = "DELETE FROM countries_info";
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
  public Object insertCountriesInfo(@NonNull final List<CountryInfo> countriesInfo,
      @NonNull final Ud.b_2<? super List<Long>> continuation) {
    // This is the same null check as insertCountries, for the countries_info list.
    countriesInfo.getClass();
    return L0.b_2.f(__db, false, true, (_connection) -> insertCountriesInfoInternal(countriesInfo, _connection), continuation);
  }

  private List insertCountriesInternal(final List<CountryWrapper> countries,
      final O0.b_2 _connection) {
    return __insertAdapterOfCountryWrapper.e(_connection, countries);
  }

  private List insertCountriesInfoInternal(final List<CountryInfo> countriesInfo,
      final O0.b_2 _connection) {
    return __insertAdapterOfCountryInfo.e(_connection, countriesInfo);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
