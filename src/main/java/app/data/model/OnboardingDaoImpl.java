/*
 * Reads, inserts and deletes rows of the onboarding table, where each row holds a type string, an
 * is_shown number and an onboarding_json string. Each of the three DAO methods runs its work
 * through DBUtil.performSuspending on the Room database given to the constructor, so callers pass
 * a coroutine Continuation and the SQL runs on the connection Room hands to the lambda. Inserts go
 * through one adapter built in the constructor. The lookup maps result columns back into an
 * Onboarding by column name.
 */
package app.data.model;

import androidx.room.EntityInsertAdapter;

import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OnboardingDaoImpl implements OnboardingDao {
  // The Room database that every call runs against; the methods never prepare statements on it
  // directly, only on the connection DBUtil passes in.
  private final androidx.room.RoomDatabase db;

  // Built once in the constructor and reused for each insert; its createQuery and bind must agree
  // on the three placeholder positions.
  private final EntityInsertAdapter<Onboarding> __insertionAdapterOfOnboarding;

  public OnboardingDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfOnboarding = new EntityInsertAdapter<Onboarding>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing key replaces the old row
        // instead of making the insert fail.
        return "INSERT OR REPLACE INTO `onboarding` (`type`,`is_shown`,`onboarding_json`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final Onboarding entity) {
        // Placeholders are type=1, is_shown=2, onboarding_json=3, in the order of the column list
        // above; null strings must go through bindNull.
        if (entity.getType() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getType());
        }
        // is_shown is a primitive int and is always bound, so this column is never written as NULL
        // by this adapter.
        statement.bindLong(2, entity.getIsShown());
        if (entity.getOnboardingJson() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getOnboardingJson());
        }
      }
    };
  }

  @Override
  public Object getOnboarding(final String type, final kotlin.coroutines.Continuation<? super Onboarding> $completion) {
    final String _sql = "SELECT * FROM onboarding WHERE type=?";
    // The true, false pair asks for a read-only call without a transaction; the delete and insert
    // below pass false, true.
    return androidx.room.util.DBUtil.performSuspending(db, true, false, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null type binds NULL, and type=NULL is never true in SQL, so no row matches and the
        // result is null.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        // Indexes are found by name, so the column order of SELECT * does not matter; a missing
        // column throws before any row is read.
        final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _cursorIndexOfIsShown = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_shown");
        final int _cursorIndexOfOnboardingJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "onboarding_json");
        final Onboarding _result;
        // Only the first matching row is read, so any other rows with the same type are ignored;
        // no row gives null.
        if (_stmt.step()) {
          final String _tmpType;
          if (_stmt.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_cursorIndexOfType);
          }
          final int _tmpIsShown;
          // is_shown comes back as a long and is narrowed to int to fit Onboarding's constructor.
          _tmpIsShown = (int) (_stmt.getLong(_cursorIndexOfIsShown));
          final String _tmpOnboardingJson;
          if (_stmt.isNull(_cursorIndexOfOnboardingJson)) {
            _tmpOnboardingJson = null;
          } else {
            _tmpOnboardingJson = _stmt.getText(_cursorIndexOfOnboardingJson);
          }
          _result = new Onboarding(_tmpType,_tmpIsShown,_tmpOnboardingJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Deletes the onboarding rows for type. The Integer comes from SQLiteConnectionUtil.getTotalChangedRows after the delete.
  @Override
  public Object deleteOnboarding(final String type,
      final kotlin.coroutines.Continuation<? super Integer> $completion) {
    final String _sql = "DELETE FROM onboarding WHERE type=?";
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> {
      final SQLiteStatement _stmt = __db.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null type binds NULL, which type=? never matches, so nothing is deleted.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(__db);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object insertOnboarding(final Onboarding onboarding,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // The insert runs as a write inside a transaction, on the connection Room supplies.
    return androidx.room.util.DBUtil.performSuspending(db, false, true, (__db) -> OnboardingDaoImpl.this.insertOnboardingInTx(onboarding, __db), $completion);
  }

  private Unit insertOnboardingInTx(Onboarding onboarding, androidx.sqlite.SQLiteConnection __db) {
    this.__insertionAdapterOfOnboarding.insert(__db, onboarding);
    // The continuation is typed for Unit, so nothing from the insert is passed back.
    return Unit.INSTANCE;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps directly to a String or an int.
    return Collections.emptyList();
  }
}
