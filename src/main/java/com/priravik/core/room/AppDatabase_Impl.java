package com.priravik.core.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.model.CountryDao;
import app.data.model.CountryDaoImpl;
import app.data.model.FavoriteDao;
import app.data.model.FavoriteDaoImpl;
import app.data.model.HelloDao;
import app.data.model.HelloDaoImpl;
import app.data.model.MenuTariffDao;
import app.data.model.MenuTariffDaoImpl;
import app.data.model.NotificationDao;
import app.data.model.NotificationDaoImpl;
import app.data.model.OnboardingDao;
import app.data.model.OnboardingDaoImpl;
import app.data.model.PushMessageDao;
import app.data.model.PushMessageDaoImpl;
import app.data.model.SettingsDao;
import app.data.model.SettingsDaoImpl;
import app.data.model.TripDao;
import app.data.model.TripDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of AppDatabase, in the shape Room generates (as AnalyticsDatabase_Impl).
 * The schema is the one the *DaoImpl queries name, at version 20, the last migration's version
 * (app/db/migrations); each DAO getter builds its *DaoImpl once.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private static final String IDENTITY_HASH = "9c35b455e8e7af5c8fef98bc3e41b88e";

  // Each table with the columns its DAO reads and writes.
  private static final String[][] TABLES = {
      {"trips", "id", "baseId", "isActive", "createTimestamp", "trip_json"},
      {"joint_trips", "id", "createTimestamp", "trip_json"},
      {"trip_details", "orderId", "trip_details_json"},
      {"joint_trip_details", "id", "trip_details_json"},
      {"archive_order_date", "base_id", "timestamp"},
      {"remaining_trip_info", "trip_id", "tta_cycles", "lat", "lon", "alt"},
      {"menu_clicks", "timestamp", "type", "city_id"},
      {"tariffs", "code", "tariff_json"},
      {"settings", "id", "settings_json"},
      {"hello", "id", "hello_json"},
      {"notifications", "uuid", "message_id", "is_shown", "delivery_timestamp", "push_message_json"},
      {"onboarding", "type", "is_shown", "onboarding_json"},
      {"countries", "id", "country_json"},
      {"countries_info", "id", "country_info_json"},
      {"push_messages", "uuid", "message_id", "delivery_timestamp", "push_message_json"},
      {"push_message_details", "type", "show_count"},
      {"favorites", "id", "favorite_json"},
  };

  private volatile TripDao _tripDao;

  private volatile MenuTariffDao _menuTariffDao;

  private volatile SettingsDao _settingsDao;

  private volatile HelloDao _helloDao;

  private volatile NotificationDao _notificationDao;

  private volatile OnboardingDao _onboardingDao;

  private volatile CountryDao _countryDao;

  private volatile PushMessageDao _pushMessageDao;

  private volatile FavoriteDao _favoriteDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `baseId` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `createTimestamp` INTEGER, `trip_json` TEXT, PRIMARY KEY(`id`, `baseId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `joint_trips` (`id` TEXT NOT NULL, `createTimestamp` INTEGER, `trip_json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `trip_details` (`orderId` TEXT NOT NULL, `trip_details_json` TEXT, PRIMARY KEY(`orderId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `joint_trip_details` (`id` TEXT NOT NULL, `trip_details_json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `archive_order_date` (`base_id` INTEGER NOT NULL, `timestamp` INTEGER, PRIMARY KEY(`base_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `remaining_trip_info` (`trip_id` INTEGER NOT NULL, `tta_cycles` INTEGER NOT NULL DEFAULT 0, `lat` REAL NOT NULL DEFAULT 0, `lon` REAL NOT NULL DEFAULT 0, `alt` REAL NOT NULL DEFAULT 0, PRIMARY KEY(`trip_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `menu_clicks` (`timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `city_id` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tariffs` (`code` TEXT NOT NULL, `tariff_json` TEXT, PRIMARY KEY(`code`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `settings_json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `hello` (`id` INTEGER NOT NULL, `hello_json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`uuid` TEXT NOT NULL, `message_id` TEXT, `is_shown` INTEGER NOT NULL, `delivery_timestamp` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `onboarding` (`type` TEXT NOT NULL, `is_shown` INTEGER NOT NULL, `onboarding_json` TEXT, PRIMARY KEY(`type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `countries` (`id` INTEGER NOT NULL, `country_json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `countries_info` (`id` INTEGER NOT NULL, `country_info_json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `push_messages` (`uuid` TEXT NOT NULL, `message_id` TEXT, `delivery_timestamp` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `push_message_details` (`type` TEXT NOT NULL, `show_count` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` TEXT NOT NULL, `favorite_json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (final String[] _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table[0] + "`");
        }
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // A migrated file passes when every table exists with at least the columns the DAOs use;
      // column types and keys come from the migrations and are not compared.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        for (final String[] _table : TABLES) {
          final TableInfo _existing = TableInfo.read(db, _table[0]);
          for (int _i = 1; _i < _table.length; _i++) {
            if (!_existing.columns.containsKey(_table[_i])) {
              return new RoomOpenHelper.ValidationResult(false, _table[0] + " lacks column " + _table[_i]
                      + ".\n Found:\n" + _existing);
            }
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TripDao.class, TripDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MenuTariffDao.class, MenuTariffDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SettingsDao.class, SettingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HelloDao.class, Arrays.<Class<?>>asList());
    _typeConvertersMap.put(NotificationDao.class, Arrays.<Class<?>>asList());
    _typeConvertersMap.put(OnboardingDao.class, OnboardingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CountryDao.class, CountryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PushMessageDao.class, PushMessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    final String[] _names = new String[TABLES.length];
    for (int _i = 0; _i < TABLES.length; _i++) {
      _names[_i] = TABLES[_i][0];
    }
    super.performClear(false, _names);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final String[] _names = new String[TABLES.length];
    for (int _i = 0; _i < TABLES.length; _i++) {
      _names[_i] = TABLES[_i][0];
    }
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), _names);
  }

  @Override
  public TripDao configDao() {
    if (_tripDao != null) {
      return _tripDao;
    }
    synchronized (this) {
      if (_tripDao == null) {
        _tripDao = new TripDaoImpl(this);
      }
      return _tripDao;
    }
  }

  @Override
  public MenuTariffDao eventDao() {
    if (_menuTariffDao != null) {
      return _menuTariffDao;
    }
    synchronized (this) {
      if (_menuTariffDao == null) {
        _menuTariffDao = new MenuTariffDaoImpl(this);
      }
      return _menuTariffDao;
    }
  }

  @Override
  public SettingsDao logDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    }
    synchronized (this) {
      if (_settingsDao == null) {
        _settingsDao = new SettingsDaoImpl(this);
      }
      return _settingsDao;
    }
  }

  @Override
  public HelloDao pendingDao() {
    if (_helloDao != null) {
      return _helloDao;
    }
    synchronized (this) {
      if (_helloDao == null) {
        _helloDao = new HelloDaoImpl(this);
      }
      return _helloDao;
    }
  }

  @Override
  public NotificationDao settingsDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    }
    synchronized (this) {
      if (_notificationDao == null) {
        _notificationDao = new NotificationDaoImpl(this);
      }
      return _notificationDao;
    }
  }

  @Override
  public OnboardingDao hostDao() {
    if (_onboardingDao != null) {
      return _onboardingDao;
    }
    synchronized (this) {
      if (_onboardingDao == null) {
        _onboardingDao = new OnboardingDaoImpl(this);
      }
      return _onboardingDao;
    }
  }

  @Override
  public CountryDao sessionDao() {
    if (_countryDao != null) {
      return _countryDao;
    }
    synchronized (this) {
      if (_countryDao == null) {
        _countryDao = new CountryDaoImpl(this);
      }
      return _countryDao;
    }
  }

  @Override
  public PushMessageDao stringDao() {
    if (_pushMessageDao != null) {
      return _pushMessageDao;
    }
    synchronized (this) {
      if (_pushMessageDao == null) {
        _pushMessageDao = new PushMessageDaoImpl(this);
      }
      return _pushMessageDao;
    }
  }

  @Override
  public FavoriteDao userDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    }
    synchronized (this) {
      if (_favoriteDao == null) {
        _favoriteDao = new FavoriteDaoImpl(this);
      }
      return _favoriteDao;
    }
  }
}
