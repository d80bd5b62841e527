/*
 * Sets up a Room database with a single table, `events`, at schema version 2, and hands it to
 * SQLite through a RoomOpenHelper. The helper's delegate creates the table and the master row,
 * drops the table, checks its layout against an expected column map, and passes create, open and
 * drop events to any registered callbacks. onOpen stores the database handle and starts the
 * invalidation tracker, which watches `events` alone. analyticsDao lazily builds one EventDao_Impl
 * bound to this database, and getRequiredTypeConverters declares the converters that DAO needs.
 */
package com.priravik.analytics.data.room;

import androidx.room.RoomOpenHelper;

import androidx.room.util.TableInfo;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.analytics.data.AnalyticsEventDao;
import app.analytics.data.EventDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
  // Written only inside the synchronized block of analyticsDao; volatile makes the unlocked read
  // there see a finished instance, not a partly built one.
  private volatile AnalyticsEventDao eventDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // This column list must stay in step with the expected map in onValidateSchema, or a freshly created
        // table fails the layout check.
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER, `sessionId` TEXT, `pseudoSessionId` TEXT, `idLogin` INTEGER, `idBase` INTEGER, `locale` TEXT, `offset` INTEGER, `name` TEXT, `jsonParams` TEXT, `geoData` TEXT, `geoWifi` TEXT, `geoMobileCell` TEXT, `status` INTEGER, `screenName` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row, so running this again
        // overwrites the stored hash instead of adding a row; the hash is the same string passed
        // as the first hash argument to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e9b3909383d66f1ae0b3b3cdc85f3b6')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `events`");
        // The null check skips notification when no callback list is set; each registered callback
        // gets onDestructiveMigration after the drop, in list order.
        if (AnalyticsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AnalyticsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AnalyticsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables on a fresh database, so callbacks find the `events` table
        // already present.
        if (AnalyticsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AnalyticsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AnalyticsDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The field is assigned before internalInitInvalidationTracker and the hooks run, so they all see it set.
        AnalyticsDatabase_Impl.this.mDatabase = db;
        // Sets up the invalidation tracker on this handle before any callback's onOpen runs.
        AnalyticsDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AnalyticsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AnalyticsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AnalyticsDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes FTS sync triggers before any migration step runs; nothing is rebuilt afterwards,
        // since onPostMigrate is empty.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares the expected `events` table layout with the one found in the database.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // One entry per column of the CREATE statement in createAllTables; keep the names and types in step with
        // it.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(15);
        // The arguments are name, declared type, not-null flag, primary key position, default
        // value and origin; id is the only NOT NULL column, at key position 1, and every other
        // column has position 0, so it is outside the key.
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columns.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, 1));
        _columns.put("pseudoSessionId", new TableInfo.Column("pseudoSessionId", "TEXT", false, 0, null, 1));
        _columns.put("idLogin", new TableInfo.Column("idLogin", "INTEGER", false, 0, null, 1));
        _columns.put("idBase", new TableInfo.Column("idBase", "INTEGER", false, 0, null, 1));
        _columns.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, 1));
        _columns.put("offset", new TableInfo.Column("offset", "INTEGER", false, 0, null, 1));
        _columns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columns.put("jsonParams", new TableInfo.Column("jsonParams", "TEXT", false, 0, null, 1));
        _columns.put("geoData", new TableInfo.Column("geoData", "TEXT", false, 0, null, 1));
        _columns.put("geoWifi", new TableInfo.Column("geoWifi", "TEXT", false, 0, null, 1));
        _columns.put("geoMobileCell", new TableInfo.Column("geoMobileCell", "TEXT", false, 0, null, 1));
        _columns.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
        _columns.put("screenName", new TableInfo.Column("screenName", "TEXT", false, 0, null, 1));
        // Both sets are empty, so the expected table has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("events", _columns, _foreignKeys, _indices);
        final TableInfo _existing = TableInfo.read(db, "events");
        // Any difference fails the check, for example a database whose status column is TEXT
        // instead of INTEGER; the message prints both layouts.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "events(com.priravik.analytics.data.entity.AnalyticsEvent).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6e9b3909383d66f1ae0b3b3cdc85f3b6", "43d513c829915869cc41d856bdae2985");
    // The open helper is registered as the SQLite callback, so create, upgrade and open events
    // pass through RoomOpenHelper into the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so the spec map is ignored and an empty list comes
    // back.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's converter classes are keyed by the DAO interface, not by its implementation.
    _typeConvertersMap.put(AnalyticsEventDao.class, EventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AnalyticsEventDao analyticsDao() {
    // Once the DAO is built, it is returned without taking the lock.
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both saw null build only one
        // EventDao_Impl.
        if(eventDao == null) {
          eventDao = new EventDao_Impl(this);
        }
        return eventDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Empties `events`; room_master_table and the schema stay.
    super.performClear(false, "events");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `events` is observed; the empty maps mean no shadow tables and no views map to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "events");
  }
}
