package app.analytics.data;

import androidx.room.EntityInsertAdapter;

import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import com.priravik.analytics.data.entity.AnalyticsEvent;
import com.priravik.analytics.data.entity.data.GeoMobileCellData;
import com.priravik.analytics.data.entity.data.GeoWiFiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Data access for the events table of AnalyticsDatabase. The geo fields are stored as JSON text
 * and the status as its number, both through GeoDataJsonMapper.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements AnalyticsEventDao {
  private final androidx.room.RoomDatabase __db;

  private final EntityInsertAdapter<AnalyticsEvent> __insertAdapterOfAnalyticsEvent;

  private final GeoDataJsonMapper __geoDataJsonMapper = new GeoDataJsonMapper();

  public EventDao_Impl(@NonNull final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAnalyticsEvent = new EntityInsertAdapter<AnalyticsEvent>() {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 is bound as null, so SQLite assigns the next autoincrement id.
        return "INSERT OR ABORT INTO `events` (`id`,`timestamp`,`sessionId`,`pseudoSessionId`,`idLogin`,`idBase`,`locale`,`offset`,`name`,`jsonParams`,`geoData`,`geoWifi`,`geoMobileCell`,`status`,`screenName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AnalyticsEvent entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTimestamp() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTimestamp());
        }
        if (entity.getSessionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSessionId());
        }
        if (entity.getPseudoSessionId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPseudoSessionId());
        }
        if (entity.getIdLogin() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getIdLogin());
        }
        if (entity.getIdBase() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getIdBase());
        }
        if (entity.getLocale() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getLocale());
        }
        if (entity.getOffset() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getOffset());
        }
        if (entity.getName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getName());
        }
        if (entity.getJsonParams() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getJsonParams());
        }
        final String _tmp = __geoDataJsonMapper.toJson(entity.getGeoData());
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp);
        }
        final String _tmp_1 = __geoDataJsonMapper.wiFiToJson(entity.getGeoWifi());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_1);
        }
        final String _tmp_2 = __geoDataJsonMapper.mobileCellsToJson(entity.getGeoMobileCell());
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_2);
        }
        final Integer _tmp_3 = __geoDataJsonMapper.statusToValue(entity.getStatus());
        if (_tmp_3 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_3);
        }
        if (entity.getScreenName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getScreenName());
        }
      }
    };
  }

  @Override
  @NonNull
  public Object insertAll(@NonNull final List<AnalyticsEvent> events,
      @NonNull final kotlin.coroutines.Continuation<? super Unit> continuation) {
    events.getClass();
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> insertAllInternal(events, _connection), continuation);
  }

  @Override
  @NonNull
  public Object deleteByIds(@NonNull final List<Long> ids,
      @NonNull final kotlin.coroutines.Continuation<? super Unit> continuation) {
    // One placeholder per id; the loop below binds exactly that many.
    final StringBuilder _sb = new StringBuilder();
    _sb.append("DELETE FROM events WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (Long _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object updateByIds(@NonNull final List<Long> ids, @NonNull final String value,
      @NonNull final kotlin.coroutines.Continuation<? super Unit> continuation) {
    // The value is the session id the listed events move to; it takes parameter 1, the ids follow.
    final StringBuilder _sb = new StringBuilder();
    _sb.append("UPDATE events SET sessionId = ? WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (value == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, value);
        }
        _argIndex = 2;
        for (Long _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object getByStatus(@NonNull final AnalyticsEvent.Status status,
      @NonNull final kotlin.coroutines.Continuation<? super List<AnalyticsEvent>> continuation) {
    final String _sql = "SELECT * FROM events WHERE status = ?";
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final Integer _tmp = __geoDataJsonMapper.statusToValue(status);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfPseudoSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pseudoSessionId");
        final int _columnIndexOfIdLogin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idLogin");
        final int _columnIndexOfIdBase = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idBase");
        final int _columnIndexOfLocale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "locale");
        final int _columnIndexOfOffset = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offset");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfJsonParams = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jsonParams");
        final int _columnIndexOfGeoData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "geoData");
        final int _columnIndexOfGeoWifi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "geoWifi");
        final int _columnIndexOfGeoMobileCell = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "geoMobileCell");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfScreenName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "screenName");
        final List<AnalyticsEvent> _result = new ArrayList<AnalyticsEvent>();
        while (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final Long _tmpTimestamp;
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final String _tmpPseudoSessionId;
          if (_stmt.isNull(_columnIndexOfPseudoSessionId)) {
            _tmpPseudoSessionId = null;
          } else {
            _tmpPseudoSessionId = _stmt.getText(_columnIndexOfPseudoSessionId);
          }
          final Integer _tmpIdLogin;
          if (_stmt.isNull(_columnIndexOfIdLogin)) {
            _tmpIdLogin = null;
          } else {
            _tmpIdLogin = (int) (_stmt.getLong(_columnIndexOfIdLogin));
          }
          final Integer _tmpIdBase;
          if (_stmt.isNull(_columnIndexOfIdBase)) {
            _tmpIdBase = null;
          } else {
            _tmpIdBase = (int) (_stmt.getLong(_columnIndexOfIdBase));
          }
          final String _tmpLocale;
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmpLocale = null;
          } else {
            _tmpLocale = _stmt.getText(_columnIndexOfLocale);
          }
          final Integer _tmpOffset;
          if (_stmt.isNull(_columnIndexOfOffset)) {
            _tmpOffset = null;
          } else {
            _tmpOffset = (int) (_stmt.getLong(_columnIndexOfOffset));
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpJsonParams;
          if (_stmt.isNull(_columnIndexOfJsonParams)) {
            _tmpJsonParams = null;
          } else {
            _tmpJsonParams = _stmt.getText(_columnIndexOfJsonParams);
          }
          final AnalyticsEvent.GeoData _tmpGeoData;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfGeoData)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfGeoData);
          }
          _tmpGeoData = __geoDataJsonMapper.parseGeoData(_tmp_1);
          final List<GeoWiFiData> _tmpGeoWifi;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfGeoWifi)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfGeoWifi);
          }
          _tmpGeoWifi = __geoDataJsonMapper.parseWiFiList(_tmp_2);
          final List<GeoMobileCellData> _tmpGeoMobileCell;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfGeoMobileCell)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfGeoMobileCell);
          }
          _tmpGeoMobileCell = __geoDataJsonMapper.parseMobileCellList(_tmp_3);
          final AnalyticsEvent.Status _tmpStatus;
          final Integer _tmp_4;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfStatus));
          }
          _tmpStatus = __geoDataJsonMapper.statusFromValue(_tmp_4);
          final String _tmpScreenName;
          if (_stmt.isNull(_columnIndexOfScreenName)) {
            _tmpScreenName = null;
          } else {
            _tmpScreenName = _stmt.getText(_columnIndexOfScreenName);
          }
          _result.add(new AnalyticsEvent(_tmpId,_tmpTimestamp,_tmpSessionId,_tmpPseudoSessionId,_tmpIdLogin,_tmpIdBase,_tmpLocale,_tmpOffset,_tmpName,_tmpJsonParams,_tmpGeoData,_tmpGeoWifi,_tmpGeoMobileCell,_tmpStatus,_tmpScreenName));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object deleteByStatuses(@NonNull final List<? extends AnalyticsEvent.Status> statuses,
      @NonNull final kotlin.coroutines.Continuation<? super Unit> continuation) {
    // One placeholder per status, each bound as its stored number.
    final StringBuilder _sb = new StringBuilder();
    _sb.append("DELETE FROM events WHERE status IN (");
    final int _inputSize = statuses.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (AnalyticsEvent.Status _item : statuses) {
          final Integer _tmp = __geoDataJsonMapper.statusToValue(_item);
          if (_tmp == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _tmp);
          }
          _argIndex++;
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  @Override
  @NonNull
  public Object updateStatus(@NonNull final List<Long> ids,
      @NonNull final AnalyticsEvent.Status status,
      @NonNull final kotlin.coroutines.Continuation<? super Unit> continuation) {
    // The status takes parameter 1, the ids follow.
    final StringBuilder _sb = new StringBuilder();
    _sb.append("UPDATE events SET status = ? WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final Integer _tmp = __geoDataJsonMapper.statusToValue(status);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        for (Long _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, continuation);
  }

  private Unit insertAllInternal(final List<AnalyticsEvent> events,
      final androidx.sqlite.SQLiteConnection _connection) {
    __insertAdapterOfAnalyticsEvent.insert(_connection, events);
    return Unit.INSTANCE;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // GeoDataJsonMapper is made here, not handed in through the database builder.
    return Collections.emptyList();
  }
}
