package com.priravik.analytics.data.room;

import F0.G_2;

import L0.p_2;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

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
  // Volatile so the unlocked read in analyticsDao() never sees a half-built DAO; at most one is
  // kept per database.
  private volatile AnalyticsEventDao eventDao;

  @Override
  @NonNull
  protected P0.d_2 s(@NonNull final F0.e_2 config) {
    final G_2 _openCallback = new G_2(config, new G_2.b_2(2) {
      @Override
      public void a(@NonNull final P0.c_2 db) {
        // This column list must stay in step with the expected map in g, or a freshly created
        // table fails the layout check.
        db.w("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER, `sessionId` TEXT, `pseudoSessionId` TEXT, `idLogin` INTEGER, `idBase` INTEGER, `locale` TEXT, `offset` INTEGER, `name` TEXT, `jsonParams` TEXT, `geoData` TEXT, `geoWifi` TEXT, `geoMobileCell` TEXT, `status` INTEGER, `screenName` TEXT)");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the first hash to the constructor
        // below; change both together.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e9b3909383d66f1ae0b3b3cdc85f3b6')");
      }

      @Override
      public void b(@NonNull final P0.c_2 db) {
        // Only `events` is dropped; room_master_table stays. The hooks run after the drop.
        db.w("DROP TABLE IF EXISTS `events`");
        if (AnalyticsDatabase_Impl.this.j != null) {
          for (int _i = 0, _size = AnalyticsDatabase_Impl.this.j.size(); _i < _size; _i++) {
            AnalyticsDatabase_Impl.this.j.get(_i).d(db);
          }
        }
      }

      @Override
      public void c(@NonNull final P0.c_2 db) {
        if (AnalyticsDatabase_Impl.this.j != null) {
          for (int _i = 0, _size = AnalyticsDatabase_Impl.this.j.size(); _i < _size; _i++) {
            AnalyticsDatabase_Impl.this.j.get(_i).b(db);
          }
        }
      }

      @Override
      public void d(@NonNull final P0.c_2 db) {
        // The field is assigned before Q and the hooks run, so they all see it set.
        AnalyticsDatabase_Impl.this.a = db;
        AnalyticsDatabase_Impl.this.Q(db);
        if (AnalyticsDatabase_Impl.this.j != null) {
          for (int _i = 0, _size = AnalyticsDatabase_Impl.this.j.size(); _i < _size; _i++) {
            AnalyticsDatabase_Impl.this.j.get(_i).f(db);
          }
        }
      }

      @Override
      public void e(@NonNull final P0.c_2 db) {
      }

      @Override
      public void f(@NonNull final P0.c_2 db) {
        L0.b_2.c(db);
      }

      // Compares the expected `events` table layout with the one found in the database.
      @Override
      @NonNull
      public G_2.c_2 g(
          @NonNull final P0.c_2 db) {
        // One entry per column of the CREATE statement in a; keep the names and types in step with
        // it.
        final HashMap<String, p_2.a_2> _columns = new HashMap<String, p_2.a_2>(15);
        _columns.put("id", new p_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columns.put("timestamp", new p_2.a_2("timestamp", "INTEGER", false, 0, null, 1));
        _columns.put("sessionId", new p_2.a_2("sessionId", "TEXT", false, 0, null, 1));
        _columns.put("pseudoSessionId", new p_2.a_2("pseudoSessionId", "TEXT", false, 0, null, 1));
        _columns.put("idLogin", new p_2.a_2("idLogin", "INTEGER", false, 0, null, 1));
        _columns.put("idBase", new p_2.a_2("idBase", "INTEGER", false, 0, null, 1));
        _columns.put("locale", new p_2.a_2("locale", "TEXT", false, 0, null, 1));
        _columns.put("offset", new p_2.a_2("offset", "INTEGER", false, 0, null, 1));
        _columns.put("name", new p_2.a_2("name", "TEXT", false, 0, null, 1));
        _columns.put("jsonParams", new p_2.a_2("jsonParams", "TEXT", false, 0, null, 1));
        _columns.put("geoData", new p_2.a_2("geoData", "TEXT", false, 0, null, 1));
        _columns.put("geoWifi", new p_2.a_2("geoWifi", "TEXT", false, 0, null, 1));
        _columns.put("geoMobileCell", new p_2.a_2("geoMobileCell", "TEXT", false, 0, null, 1));
        _columns.put("status", new p_2.a_2("status", "INTEGER", false, 0, null, 1));
        _columns.put("screenName", new p_2.a_2("screenName", "TEXT", false, 0, null, 1));
        // The table declares no foreign keys or indices, so both sets stay empty.
        final HashSet<p_2.c_2> _foreignKeys = new HashSet<p_2.c_2>(0);
        final HashSet<p_2.d_2> _indices = new HashSet<p_2.d_2>(0);
        final p_2 _info = new p_2("events", _columns, _foreignKeys, _indices);
        final p_2 _existing = p_2.b(db, "events");
        // On mismatch the result carries both layouts, expected first, so the difference can be
        // read from the message.
        if (!_info.equals(_existing)) {
          return new G_2.c_2(false, "events(com.priravik.analytics.data.entity.AnalyticsEvent).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new G_2.c_2(true, null);
      }
    }, "6e9b3909383d66f1ae0b3b3cdc85f3b6", "43d513c829915869cc41d856bdae2985");
    final P0.d_2.b_2 _sqliteConfig = P0.d_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final P0.d_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<J0.b_2> v(
      @NonNull final Map<Class<? extends J0.a_2>, J0.a_2> autoMigrationSpecs) {
    // Nothing is built from the given specs; the list is always empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends J0.a_2>> C() {
    // Always an empty set.
    final HashSet<Class<? extends J0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends J0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> F() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keyed by the DAO interface, valued with the converters its implementation lists as required.
    _typeConvertersMap.put(AnalyticsEventDao.class, EventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AnalyticsEventDao analyticsDao() {
    // The unlocked read covers the common case; the locked re-check stops two threads from each
    // creating a DAO.
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new EventDao_Impl(this);
        }
        return eventDao;
      }
    }
  }

  @Override
  protected InvalidationTracker q() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `events` is tracked; the shadow-table and view maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "events");
  }
}
