/*
 * Stores and reads two separate tables of JSON text keyed by integer id, countries and
 * countries_info, over a Room database. Each table has an insert adapter built once in the
 * constructor and a read that returns every row. Writes and deletes run through
 * DBUtil.performSuspending as writable transactions, while reads run read-only outside a
 * transaction. Rows are mapped into CountryWrapper or CountryInfoWrapper by column name, and a
 * null JSON stays null.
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
public final class CountryDaoImpl implements CountryDao {
  // Database handle used by every query; each call borrows a connection from it, and no connection
  // is kept between calls.
  private final androidx.room.RoomDatabase __db;

  private final EntityInsertAdapter<CountryWrapper> __insertAdapterOfCountryWrapper;

  private final EntityInsertAdapter<CountryInfoWrapper> __insertAdapterOfCountryInfo;

  public CountryDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the INSERT OR REPLACE text and bind fills its placeholders in the same
    // order as the column list, id first and JSON second. A row that clashes on a key or unique
    // constraint is replaced instead of raising an error.
    this.__insertAdapterOfCountryWrapper = new EntityInsertAdapter<CountryWrapper>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `countries` (`id`,`country_json`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CountryWrapper entity) {
        statement.bindLong(1, entity.getId());
        // bindText needs a non-null string, so missing JSON is bound as SQL NULL.
        if (entity.getCountryJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getCountryJson());
        }
      }
    };
    // Same pattern as the countries adapter, aimed at countries_info and its country_info_json
    // column.
    this.__insertAdapterOfCountryInfo = new EntityInsertAdapter<CountryInfoWrapper>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `countries_info` (`id`,`country_info_json`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CountryInfoWrapper entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getCountryInfoJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getCountryInfoJson());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object getAllCountries(@NonNull final kotlin.coroutines.Continuation<? super List<CountryWrapper>> continuation) {
    final String _sql = "SELECT * FROM countries";
    // The arguments true, false ask for a read-only call outside any transaction; the statement
    // lives only on the connection lent for this call.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SELECT * fixes no column order, so indexes are looked up by name; a missing column
        // throws instead of reading the wrong field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCountryJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "country_json");
        final List<CountryWrapper> _result = new ArrayList<CountryWrapper>();
        while (_stmt.step()) {
          final CountryWrapper _item;
          final int _tmpId;
          // The id is read as a 64-bit value and narrowed to int, so a stored 4294967297 would
          // come back as 1.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCountryJson;
          if (_stmt.isNull(_columnIndexOfCountryJson)) {
            _tmpCountryJson = null;
          } else {
            _tmpCountryJson = _stmt.getText(_columnIndexOfCountryJson);
          }
          _item = new CountryWrapper(_tmpId,_tmpCountryJson);
          _result.add(_item);
        }
        // An empty table yields an empty list, never null.
        return _result;
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object getAllCountriesInfo(@NonNull final kotlin.coroutines.Continuation<? super List<CountryInfoWrapper>> continuation) {
    final String _sql = "SELECT * FROM countries_info";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCountryInfoJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "country_info_json");
        final List<CountryInfoWrapper> _result = new ArrayList<CountryInfoWrapper>();
        while (_stmt.step()) {
          final CountryInfoWrapper _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCountryInfoJson;
          if (_stmt.isNull(_columnIndexOfCountryInfoJson)) {
            _tmpCountryInfoJson = null;
          } else {
            _tmpCountryInfoJson = _stmt.getText(_columnIndexOfCountryInfoJson);
          }
          _item = new CountryInfoWrapper(_tmpId,_tmpCountryInfoJson);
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
      @NonNull final kotlin.coroutines.Continuation<? super List<Long>> continuation) {
    // getClass() on a null list throws NullPointerException before any database work starts.
    countries.getClass();
    // The arguments false, true ask for a writable connection inside a transaction, so the batch
    // is stored whole or rolled back; the result holds one row id per element.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertCountriesInternal(countries, _connection), continuation);
  }

  @Override
  @NonNull
  public Object deleteAllCountries(@NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    final String _sql = "DELETE FROM countries";
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE; it yields no rows, so the return value is not checked.
        _stmt.step();
        // Returns the changed-row count the connection reports, so a table that is already empty
        // gives 0.
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object deleteAllCountriesInfo(@NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    final String _sql = "DELETE FROM countries_info";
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
  public Object refreshCountries(@NonNull final kotlin.coroutines.Continuation<? super Integer> continuation) {
    // Removes only rows whose JSON is NULL or empty text, keeps every row with content, and
    // returns how many were removed.
    final String _sql = "DELETE FROM countries WHERE country_json IS NULL OR country_json = ''";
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
  public Object insertCountriesInfo(@NonNull final List<CountryInfoWrapper> countriesInfo,
      @NonNull final kotlin.coroutines.Continuation<? super List<Long>> continuation) {
    countriesInfo.getClass();
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertCountriesInfoInternal(countriesInfo, _connection), continuation);
  }

  private List<Long> insertCountriesInternal(final List<CountryWrapper> countries,
      final androidx.sqlite.SQLiteConnection _connection) {
    // Binds and runs the prepared insert once for each element on the caller's transaction
    // connection; an empty list gives an empty id list.
    return __insertAdapterOfCountryWrapper.insertAndReturnIdsList(_connection, countries);
  }

  private List<Long> insertCountriesInfoInternal(final List<CountryInfoWrapper> countriesInfo,
      final androidx.sqlite.SQLiteConnection _connection) {
    return __insertAdapterOfCountryInfo.insertAndReturnIdsList(_connection, countriesInfo);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
