/*
 * Stores and queries trip data across six tables: trips, joint_trips, trip_details,
 * joint_trip_details, archive_order_date and remaining_trip_info. The constructor builds one
 * insert adapter per table. Each adapter pairs an INSERT OR REPLACE statement with a bind method,
 * and the public insert methods pass the connection and entity to a private helper that calls the
 * right adapter. The query and delete methods prepare their own SQL on the connection Room passes
 * into the lambda, bind arguments, step, map columns back into entity objects, and close the
 * statement in finally. Every overridden method except getTimestampById takes a Continuation and
 * runs suspending.
 */
package app.data.model;

import androidx.room.EntityInsertAdapter;

import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TripDaoImpl implements TripDao {
  private final androidx.room.RoomDatabase db;

  // Six adapters, one per table, are built once in the constructor and reused; each call hands
  // them the connection to use.
  private final EntityInsertAdapter<TripWrapper> __insertionAdapterOfTripWrapper;

  private final EntityInsertAdapter<JointTrip> __insertionAdapterOfJointTrip;

  private final EntityInsertAdapter<TripDetailsWrapper> __insertionAdapterOfTripDetailsWrapper;

  private final EntityInsertAdapter<JointTripDetails> __insertionAdapterOfJointTripDetails;

  private final EntityInsertAdapter<ArchiveOrderDate> __insertionAdapterOfArchiveOrderDate;

  private final EntityInsertAdapter<RemainingTripInfo> __insertionAdapterOfRemainingTripInfo;

  // Each adapter's bind fills its placeholders from the entity's getters, sending nullable values
  // through bindNull so a Java null is stored as SQL NULL.
  public TripDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfTripWrapper = new EntityInsertAdapter<TripWrapper>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a trip whose key clashes with a stored row overwrites that row instead
        // of failing the insert.
        return "INSERT OR REPLACE INTO `trips` (`id`,`baseId`,`isActive`,`createTimestamp`,`trip_json`) VALUES (?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list in createQuery(): id=1, baseId=2, isActive=3,
      // createTimestamp=4, trip_json=5. Change both together or values land in the wrong columns.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TripWrapper entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        // baseId and isActive are primitives, so they are always bound and never stored as NULL by
        // this adapter.
        statement.bindLong(2, entity.getBaseId());
        statement.bindLong(3, entity.getIsActive());
        if (entity.getCreateTimestamp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCreateTimestamp());
        }
        if (entity.getTripJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTripJson());
        }
      }
    };
    this.__insertionAdapterOfJointTrip = new EntityInsertAdapter<JointTrip>() {
      @Override
      @NonNull
      protected String createQuery() {
        // joint_trips has the same id, createTimestamp and trip_json columns as trips, but no
        // baseId or isActive.
        return "INSERT OR REPLACE INTO `joint_trips` (`id`,`createTimestamp`,`trip_json`) VALUES (?,?,?)";
      }

      // Placeholders are id=1, createTimestamp=2, trip_json=3. A null timestamp is stored as NULL,
      // which later makes deleteTrip's createTimestamp < ? test not true, so such rows survive
      // that purge.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final JointTrip entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getCreateTimestamp() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getCreateTimestamp());
        }
        if (entity.getTripJson() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTripJson());
        }
      }
    };
    this.__insertionAdapterOfTripDetailsWrapper = new EntityInsertAdapter<TripDetailsWrapper>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `trip_details` (`orderId`,`trip_details_json`) VALUES (?,?)";
      }

      // orderId=1, trip_details_json=2, matching the column list in createQuery().
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TripDetailsWrapper entity) {
        if (entity.getOrderId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getOrderId());
        }
        if (entity.getTripDetailsJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTripDetailsJson());
        }
      }
    };
    this.__insertionAdapterOfJointTripDetails = new EntityInsertAdapter<JointTripDetails>() {
      @Override
      @NonNull
      protected String createQuery() {
        // This table is looked up by id, while trip_details is looked up by orderId; both hold a
        // trip_details_json string.
        return "INSERT OR REPLACE INTO `joint_trip_details` (`id`,`trip_details_json`) VALUES (?,?)";
      }

      // id=1, trip_details_json=2, matching the column list in createQuery().
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final JointTripDetails entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getTripDetailsJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTripDetailsJson());
        }
      }
    };
    this.__insertionAdapterOfArchiveOrderDate = new EntityInsertAdapter<ArchiveOrderDate>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows written here are read back by getTimestampById and removed by deleteByBaseId and
        // clearAll.
        return "INSERT OR REPLACE INTO `archive_order_date` (`base_id`,`timestamp`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ArchiveOrderDate entity) {
        // base_id is a primitive and is always bound; a null timestamp is stored as NULL, and
        // getTimestampById hands it back as null.
        statement.bindLong(1, entity.getBaseId());
        if (entity.getTimestamp() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTimestamp());
        }
      }
    };
    this.__insertionAdapterOfRemainingTripInfo = new EntityInsertAdapter<RemainingTripInfo>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `remaining_trip_info` (`trip_id`,`tta_cycles`,`lat`,`lon`,`alt`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RemainingTripInfo entity) {
        // All five values are primitives, so no column is ever bound as NULL here. Positions are
        // trip_id=1, tta_cycles=2, lat=3, lon=4, alt=5.
        statement.bindLong(1, entity.getTripId());
        statement.bindLong(2, entity.getTtaCycles());
        statement.bindDouble(3, entity.getLat());
        statement.bindDouble(4, entity.getLon());
        statement.bindDouble(5, entity.getAlt());
      }
    };
  }

  // Writes pass (false, true) to DBUtil.performSuspending and reads pass (true, false). Keep that pairing when
  // adding a method. The returned list comes from the trips helper's e.
  @Override
  public Object insertTrips(final List<TripWrapper> values,
      final kotlin.coroutines.Continuation<? super List<Long>> $completion) {
    // The whole list is inserted inside the one transaction this call opens, so if one row fails,
    // the earlier rows of the same call are rolled back with it.
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> TripDaoImpl.this.insertTripsInTx(values, __db), $completion);
  }

  @Override
  public Object findRecordById(final long tripId,
      final kotlin.coroutines.Continuation<? super RemainingTripInfo> $completion) {
    // tripId is a primitive long, so it binds without a null branch.
    final String _sql = "SELECT * FROM remaining_trip_info WHERE trip_id = ?";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      // The statement is prepared on the connection passed to the lambda, not on db, and is closed
      // in finally even if reading throws.
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, tripId);
        // Indexes are looked up by name, so the column order of SELECT * does not matter; a
        // missing column throws before any row is read.
        final int _cursorIndexOfTripId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trip_id");
        final int _cursorIndexOfTtaCycles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tta_cycles");
        final int _cursorIndexOfLat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lat");
        final int _cursorIndexOfLon = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lon");
        final int _cursorIndexOfAlt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alt");
        final RemainingTripInfo _result;
        // Only the first matching row is read; if no row has this trip_id, the result is null.
        if (_stmt.step()) {
          final long _tmpTripId;
          _tmpTripId = _stmt.getLong(_cursorIndexOfTripId);
          final int _tmpTtaCycles;
          // tta_cycles is stored as an integer and narrowed from long to int for the constructor.
          _tmpTtaCycles = (int) (_stmt.getLong(_cursorIndexOfTtaCycles));
          final double _tmpLat;
          _tmpLat = _stmt.getDouble(_cursorIndexOfLat);
          final double _tmpLon;
          _tmpLon = _stmt.getDouble(_cursorIndexOfLon);
          final double _tmpAlt;
          _tmpAlt = _stmt.getDouble(_cursorIndexOfAlt);
          // The constructor takes trip_id, tta_cycles, lat, lon, alt in the same order as the
          // insert column list.
          _result = new RemainingTripInfo(_tmpTripId,_tmpTtaCycles,_tmpLat,_tmpLon,_tmpAlt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // This is the only blocking method in the class. It goes through DBUtil.performBlocking and returns directly
  // instead of taking a completion. Null means either that no row exists for baseId or that the
  // row's timestamp is NULL, and callers cannot tell the two apart.
  @Override
  public Long getTimestampById(final int baseId) {
    final String _sql = "SELECT timestamp FROM archive_order_date WHERE base_id=?";
    return androidx.room.util.DBUtil.performBlocking(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, baseId);
        final Long _result;
        if (_stmt.step()) {
          final Long _tmp;
          // timestamp is the only selected column, so it is read by position 0 rather than by
          // name.
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object insertRecord(final JointTripDetails entity,
      final kotlin.coroutines.Continuation<? super Long> $completion) {
    // Hands back the id that insertAndReturnId reports for the joint_trip_details row.
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> TripDaoImpl.this.insertJointTripDetailsInTx(entity, __db), $completion);
  }

  @Override
  public Object deleteByBaseId(final int baseId, final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // Removes every archive_order_date row for baseId. The result is Unit, so callers are not told
    // how many rows went.
    final String _sql = "DELETE FROM archive_order_date WHERE base_id=?";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, baseId);
        // A DELETE yields no rows, so step's return value is not needed here.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object countAllTrips(final kotlin.coroutines.Continuation<? super Integer> $completion) {
    // Counts joint_trips, not trips; countRecords and countTrips count the trips table.
    final String _sql = "SELECT count(*) FROM joint_trips";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The count arrives as a long and is narrowed to int.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getAllItems(final kotlin.coroutines.Continuation<? super List<JointTrip>> $completion) {
    // No ORDER BY, so the list order is whatever SQLite yields; an empty table gives an empty
    // list, not null.
    final String _sql = "SELECT * FROM joint_trips";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfCreateTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTimestamp");
        final int _cursorIndexOfTripJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trip_json");
        final List<JointTrip> _result = new ArrayList<JointTrip>();
        // Each step moves to the next row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          final JointTrip _item;
          final String _tmpId;
          // Nullable columns go through isNull first, so a stored NULL comes back as Java null
          // rather than as a default value.
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_cursorIndexOfId);
          }
          final Long _tmpCreateTimestamp;
          if (_stmt.isNull(_cursorIndexOfCreateTimestamp)) {
            _tmpCreateTimestamp = null;
          } else {
            _tmpCreateTimestamp = _stmt.getLong(_cursorIndexOfCreateTimestamp);
          }
          final String _tmpTripJson;
          if (_stmt.isNull(_cursorIndexOfTripJson)) {
            _tmpTripJson = null;
          } else {
            _tmpTripJson = _stmt.getText(_cursorIndexOfTripJson);
          }
          _item = new JointTrip(_tmpId,_tmpCreateTimestamp,_tmpTripJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object insertItems(final List<JointTrip> values,
      final kotlin.coroutines.Continuation<? super List<Long>> $completion) {
    // Same path as insertTrips but through the joint_trips adapter, all inside one write
    // transaction.
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> TripDaoImpl.this.insertJointTripsInTx(values, __db), $completion);
  }

  @Override
  public Object findTripById(final String tripId,
      final kotlin.coroutines.Continuation<? super TripWrapper> $completion) {
    // LIMIT 1 keeps at most one row. A null tripId binds NULL, which id=? never matches, so the
    // result is null.
    final String _sql = "SELECT * FROM trips WHERE id=? LIMIT 1";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        if (tripId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, tripId);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfBaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseId");
        final int _cursorIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _cursorIndexOfCreateTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTimestamp");
        final int _cursorIndexOfTripJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trip_json");
        final TripWrapper _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_cursorIndexOfId);
          }
          final int _tmpBaseId;
          // baseId and isActive are narrowed from long to int.
          _tmpBaseId = (int) (_stmt.getLong(_cursorIndexOfBaseId));
          final int _tmpIsActive;
          _tmpIsActive = (int) (_stmt.getLong(_cursorIndexOfIsActive));
          final Long _tmpCreateTimestamp;
          if (_stmt.isNull(_cursorIndexOfCreateTimestamp)) {
            _tmpCreateTimestamp = null;
          } else {
            _tmpCreateTimestamp = _stmt.getLong(_cursorIndexOfCreateTimestamp);
          }
          final String _tmpTripJson;
          if (_stmt.isNull(_cursorIndexOfTripJson)) {
            _tmpTripJson = null;
          } else {
            _tmpTripJson = _stmt.getText(_cursorIndexOfTripJson);
          }
          // TripWrapper's constructor takes id, baseId, isActive, createTimestamp, trip_json, the
          // same order as the insert column list.
          _result = new TripWrapper(_tmpId,_tmpBaseId,_tmpIsActive,_tmpCreateTimestamp,_tmpTripJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object insertTripDetails(final TripDetailsWrapper entity,
      final kotlin.coroutines.Continuation<? super Long> $completion) {
    // Hands back the id that insertAndReturnId reports for the trip_details row.
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> TripDaoImpl.this.insertTripDetailsInTx(entity, __db), $completion);
  }

  // Despite the name, this deletes the trips rows with this id. The Integer handed back is what
  // SQLiteConnectionUtil.getTotalChangedRows returns for the connection after the delete.
  @Override
  public Object countById(final String tripId,
      final kotlin.coroutines.Continuation<? super Integer> $completion) {
    final String _sql = "DELETE FROM trips WHERE id=?";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null tripId binds NULL, which id=? never matches, so nothing is deleted.
        if (tripId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, tripId);
        }
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(__db);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteTrip(final long timestamp, final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // The cutoff is strict: with timestamp 1000, a row at 999 is deleted and a row at 1000 stays.
    // Rows whose createTimestamp is NULL are kept, because NULL < 1000 is not true.
    final String _sql = "DELETE FROM joint_trips WHERE createTimestamp < ?";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getAllTrips(final kotlin.coroutines.Continuation<? super List<TripWrapper>> $completion) {
    // Active trips come first. A row with isActive 1 sorts before one with 0, and within the same
    // isActive the newest createTimestamp leads. SQLite sorts NULL lowest, so under DESC a NULL
    // timestamp comes last in its group.
    final String _sql = "SELECT * FROM trips ORDER BY isActive DESC, createTimestamp DESC";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfBaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseId");
        final int _cursorIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _cursorIndexOfCreateTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTimestamp");
        final int _cursorIndexOfTripJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trip_json");
        final List<TripWrapper> _result = new ArrayList<TripWrapper>();
        while (_stmt.step()) {
          final TripWrapper _item;
          final String _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_cursorIndexOfId);
          }
          final int _tmpBaseId;
          _tmpBaseId = (int) (_stmt.getLong(_cursorIndexOfBaseId));
          final int _tmpIsActive;
          _tmpIsActive = (int) (_stmt.getLong(_cursorIndexOfIsActive));
          final Long _tmpCreateTimestamp;
          if (_stmt.isNull(_cursorIndexOfCreateTimestamp)) {
            _tmpCreateTimestamp = null;
          } else {
            _tmpCreateTimestamp = _stmt.getLong(_cursorIndexOfCreateTimestamp);
          }
          final String _tmpTripJson;
          if (_stmt.isNull(_cursorIndexOfTripJson)) {
            _tmpTripJson = null;
          } else {
            _tmpTripJson = _stmt.getText(_cursorIndexOfTripJson);
          }
          _item = new TripWrapper(_tmpId,_tmpBaseId,_tmpIsActive,_tmpCreateTimestamp,_tmpTripJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object removeById(final long timestamp, final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // Despite the name, this takes a timestamp, not an id. It applies the same strict cutoff as
    // deleteTrip, but to trips, and also keeps rows whose createTimestamp is NULL.
    final String _sql = "DELETE FROM trips WHERE createTimestamp < ?";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Empties the trips table. The Integer comes from SQLiteConnectionUtil.getTotalChangedRows after the
  // delete, not from a count query.
  @Override
  public Object deleteAllTrips(final kotlin.coroutines.Continuation<? super Integer> $completion) {
    final String _sql = "DELETE FROM trips";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        // With no WHERE clause, every trips row is removed; joint_trips, trip_details and the
        // other tables are left as they are.
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(__db);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getTripsByBaseId(final int baseId,
      final kotlin.coroutines.Continuation<? super List<TripWrapper>> $completion) {
    // Same ordering as getAllTrips, limited to rows whose baseId equals the argument.
    final String _sql = "SELECT * FROM trips WHERE baseId=? ORDER BY isActive DESC, createTimestamp DESC";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, baseId);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfBaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseId");
        final int _cursorIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _cursorIndexOfCreateTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTimestamp");
        final int _cursorIndexOfTripJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trip_json");
        final List<TripWrapper> _result = new ArrayList<TripWrapper>();
        while (_stmt.step()) {
          final TripWrapper _item;
          final String _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_cursorIndexOfId);
          }
          final int _tmpBaseId;
          _tmpBaseId = (int) (_stmt.getLong(_cursorIndexOfBaseId));
          final int _tmpIsActive;
          _tmpIsActive = (int) (_stmt.getLong(_cursorIndexOfIsActive));
          final Long _tmpCreateTimestamp;
          if (_stmt.isNull(_cursorIndexOfCreateTimestamp)) {
            _tmpCreateTimestamp = null;
          } else {
            _tmpCreateTimestamp = _stmt.getLong(_cursorIndexOfCreateTimestamp);
          }
          final String _tmpTripJson;
          if (_stmt.isNull(_cursorIndexOfTripJson)) {
            _tmpTripJson = null;
          } else {
            _tmpTripJson = _stmt.getText(_cursorIndexOfTripJson);
          }
          _item = new TripWrapper(_tmpId,_tmpBaseId,_tmpIsActive,_tmpCreateTimestamp,_tmpTripJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object saveTrip(final ArchiveOrderDate date,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // Despite the name, this writes one archive_order_date row and does not touch the trips table.
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> TripDaoImpl.this.insertArchiveOrderDateInTx(date, __db), $completion);
  }

  // Empties joint_trips. The Integer comes from SQLiteConnectionUtil.getTotalChangedRows after the delete.
  @Override
  public Object clearAllTrips(final kotlin.coroutines.Continuation<? super Integer> $completion) {
    final String _sql = "DELETE FROM joint_trips";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(__db);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object clearAll(final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // Empties archive_order_date only; trips and joint_trips keep their rows.
    final String _sql = "DELETE FROM archive_order_date";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object findRecordByCode(final String id,
      final kotlin.coroutines.Continuation<? super JointTripDetails> $completion) {
    // LIMIT 1 keeps at most one row; a null id binds NULL and finds nothing, giving null.
    final String _sql = "SELECT * FROM joint_trip_details WHERE id=? LIMIT 1";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfTripDetailsJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trip_details_json");
        final JointTripDetails _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_cursorIndexOfId);
          }
          final String _tmpTripDetailsJson;
          if (_stmt.isNull(_cursorIndexOfTripDetailsJson)) {
            _tmpTripDetailsJson = null;
          } else {
            _tmpTripDetailsJson = _stmt.getText(_cursorIndexOfTripDetailsJson);
          }
          _result = new JointTripDetails(_tmpId,_tmpTripDetailsJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object countRecords(final kotlin.coroutines.Continuation<? super Integer> $completion) {
    // Counts the trips table; countTrips delegates here, so both always return the same value.
    final String _sql = "SELECT count(*) FROM trips";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts all trips rows, as countRecords does.
  @Override
  public Object countTrips(final kotlin.coroutines.Continuation<? super Integer> $completion) {
    return countRecords($completion);
  }

  // Counts trip_details rows. count(*) always yields exactly one row, so an empty table gives 0.
  @Override
  public Object countTripDetails(final kotlin.coroutines.Continuation<? super Integer> $completion) {
    final String _sql = "SELECT count(*) FROM trip_details";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Despite the name, this deletes the joint_trips rows with this id. The Integer comes from
  // SQLiteConnectionUtil.getTotalChangedRows after the delete.
  @Override
  public Object countByCode(final String id, final kotlin.coroutines.Continuation<? super Integer> $completion) {
    final String _sql = "DELETE FROM joint_trips WHERE id=?";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL, which id=? never matches, so nothing is deleted.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(__db);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object countByBaseId(final int baseId, final kotlin.coroutines.Continuation<? super Integer> $completion) {
    // A baseId with no trips gives 0, because count(*) still returns one row.
    final String _sql = "SELECT count(*) FROM trips WHERE baseId=?";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, baseId);
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object findItemById(final String id, final kotlin.coroutines.Continuation<? super JointTrip> $completion) {
    // Maps one joint_trips row the same way getAllItems maps each row; a missing or null id gives
    // null.
    final String _sql = "SELECT * FROM joint_trips WHERE id=? LIMIT 1";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfCreateTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTimestamp");
        final int _cursorIndexOfTripJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trip_json");
        final JointTrip _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_cursorIndexOfId);
          }
          final Long _tmpCreateTimestamp;
          if (_stmt.isNull(_cursorIndexOfCreateTimestamp)) {
            _tmpCreateTimestamp = null;
          } else {
            _tmpCreateTimestamp = _stmt.getLong(_cursorIndexOfCreateTimestamp);
          }
          final String _tmpTripJson;
          if (_stmt.isNull(_cursorIndexOfTripJson)) {
            _tmpTripJson = null;
          } else {
            _tmpTripJson = _stmt.getText(_cursorIndexOfTripJson);
          }
          _result = new JointTrip(_tmpId,_tmpCreateTimestamp,_tmpTripJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object findTripDetailsByOrderId(final String orderId,
      final kotlin.coroutines.Continuation<? super TripDetailsWrapper> $completion) {
    // There is no LIMIT, but only the first row is read; a null orderId matches nothing and gives
    // null.
    final String _sql = "SELECT * FROM trip_details WHERE orderId=?";
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        if (orderId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, orderId);
        }
        final int _cursorIndexOfOrderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderId");
        final int _cursorIndexOfTripDetailsJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trip_details_json");
        final TripDetailsWrapper _result;
        if (_stmt.step()) {
          final String _tmpOrderId;
          if (_stmt.isNull(_cursorIndexOfOrderId)) {
            _tmpOrderId = null;
          } else {
            _tmpOrderId = _stmt.getText(_cursorIndexOfOrderId);
          }
          final String _tmpTripDetailsJson;
          if (_stmt.isNull(_cursorIndexOfTripDetailsJson)) {
            _tmpTripDetailsJson = null;
          } else {
            _tmpTripDetailsJson = _stmt.getText(_cursorIndexOfTripDetailsJson);
          }
          // Built from orderId and trip_details_json, the same order the adapter binds them.
          _result = new TripDetailsWrapper(_tmpOrderId,_tmpTripDetailsJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object updateRecord(final RemainingTripInfo remainingTripInfo,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // Despite the name, this goes through the INSERT OR REPLACE adapter rather than an UPDATE, so
    // a remaining_trip_info row that does not exist yet is created.
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> TripDaoImpl.this.insertRemainingTripInfoInTx(remainingTripInfo, __db), $completion);
  }

  // The private helpers below are called only from inside DBUtil.performSuspending callbacks with the (false,
  // true) write arguments. They use the connection passed in, not db.
  private Long insertJointTripDetailsInTx(JointTripDetails entity, androidx.sqlite.SQLiteConnection __db) {
    // Returns the row id that insertAndReturnId reports, which insertRecord passes on to its
    // caller.
    return this.__insertionAdapterOfJointTripDetails.insertAndReturnId(__db, entity);
  }

  private List<Long> insertJointTripsInTx(List<JointTrip> value, androidx.sqlite.SQLiteConnection __db) {
    // Returns the id list the adapter reports for the whole list, which insertItems passes on.
    return this.__insertionAdapterOfJointTrip.insertAndReturnIdsList(__db, value);
  }

  // Whatever insert produces is dropped, and callers get Unit.
  private Unit insertRemainingTripInfoInTx(RemainingTripInfo remainingTripInfo,
      androidx.sqlite.SQLiteConnection __db) {
    this.__insertionAdapterOfRemainingTripInfo.insert(__db, remainingTripInfo);
    return Unit.INSTANCE;
  }

  private Long insertTripDetailsInTx(TripDetailsWrapper entity, androidx.sqlite.SQLiteConnection __db) {
    return this.__insertionAdapterOfTripDetailsWrapper.insertAndReturnId(__db, entity);
  }

  private List<Long> insertTripsInTx(List<TripWrapper> value, androidx.sqlite.SQLiteConnection __db) {
    // Returns the id list the adapter reports for the trips, which insertTrips passes on.
    return this.__insertionAdapterOfTripWrapper.insertAndReturnIdsList(__db, value);
  }

  private Unit insertArchiveOrderDateInTx(ArchiveOrderDate date, androidx.sqlite.SQLiteConnection __db) {
    // Unit is returned because saveTrip's continuation expects Unit.
    this.__insertionAdapterOfArchiveOrderDate.insert(__db, date);
    return Unit.INSTANCE;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every mapped field is a String, a primitive number or
    // a nullable Long.
    return Collections.emptyList();
  }
}
