package app.data.model;

import F0.h_2;

import L0.k_2;

import O0.d_2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Implements OnboardingDao over the onboarding table, keyed in every query by the type column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OnboardingDaoImpl implements OnboardingDao {
  private final F0.z_2 db;

  private final h_2<Onboarding> __insertionAdapterOfOnboarding;

  // The insert SQL is INSERT OR REPLACE, so a row clashing on a unique key is replaced whole,
  // including is_shown.
  public OnboardingDaoImpl(@NonNull final F0.z_2 __db) {
    this.db = __db;
    this.__insertionAdapterOfOnboarding = new h_2<Onboarding>() {
      @Override
      @NonNull
      protected String b() {
        return "INSERT OR REPLACE INTO `onboarding` (`type`,`is_shown`,`onboarding_json`) VALUES (?,?,?)";
      }

      // Placeholders follow the column list: type=1, is_shown=2, onboarding_json=3. is_shown has
      // no null branch.
      @Override
      protected void a(@NonNull final d_2 statement,
          @NonNull final Onboarding entity) {
        if (entity.getType() == null) {
          statement.o(1);
        } else {
          statement.I(1, entity.getType());
        }
        statement.m(2, entity.getIsShown());
        if (entity.getOnboardingJson() == null) {
          statement.o(3);
        } else {
          statement.I(3, entity.getOnboardingJson());
        }
      }
    };
  }

  // Returns the first onboarding row for type, or null when there is none. The query has no LIMIT,
  // so further matches are ignored.
  @Override
  public Object getOnboarding(final String type, final Ud.b_2<? super Onboarding> $completion) {
    final String _sql = "SELECT * FROM onboarding WHERE type=?";
    return L0.b_2.f(db, true, false, (__db) -> {
      final d_2 _stmt = __db.Y1(_sql);
      try {
        int _argIndex = 1;
        if (type == null) {
          _stmt.o(_argIndex);
        } else {
          _stmt.I(_argIndex, type);
        }
        final int _cursorIndexOfType = k_2.c(_stmt, "type");
        final int _cursorIndexOfIsShown = k_2.c(_stmt, "is_shown");
        final int _cursorIndexOfOnboardingJson = k_2.c(_stmt, "onboarding_json");
        final Onboarding _result;
        if (_stmt.R1()) {
          final String _tmpType;
          if (_stmt.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.v1(_cursorIndexOfType);
          }
          final int _tmpIsShown;
          // is_shown is read as a long and narrowed to int.
          _tmpIsShown = (int) (_stmt.getLong(_cursorIndexOfIsShown));
          final String _tmpOnboardingJson;
          if (_stmt.isNull(_cursorIndexOfOnboardingJson)) {
            _tmpOnboardingJson = null;
          } else {
            _tmpOnboardingJson = _stmt.v1(_cursorIndexOfOnboardingJson);
          }
          _result = new Onboarding(_tmpType,_tmpIsShown,_tmpOnboardingJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Deletes the onboarding rows for type. The Integer comes from L0.j_2.b after the delete.
  @Override
  public Object deleteOnboarding(final String type,
      final Ud.b_2<? super Integer> $completion) {
    final String _sql = "DELETE FROM onboarding WHERE type=?";
    return L0.b_2.f(db, false, true, (__db) -> {
      final d_2 _stmt = __db.Y1(_sql);
      try {
        int _argIndex = 1;
        if (type == null) {
          _stmt.o(_argIndex);
        } else {
          _stmt.I(_argIndex, type);
        }
        _stmt.R1();
        return L0.j_2.b(__db);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Uses the (false, true) write arguments like every other write here, and callers get Unit back.
  @Override
  public Object insertOnboarding(final Onboarding onboarding,
      final Ud.b_2<? super Unit> $completion) {
    return L0.b_2.f(db, false, true, (__db) -> OnboardingDaoImpl.this.insertOnboardingInTx(onboarding, __db), $completion);
  }

  private Unit insertOnboardingInTx(Onboarding onboarding, O0.b_2 __db) {
    this.__insertionAdapterOfOnboarding.c(__db, onboarding);
    return Unit.a;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
