package com.priravik.feature.debt.ui;

public interface DebtDetailsActivityInjector {
  /**
   * HiltDebtDetailsActivity.inject casts the result of Y() to this type, so that object must
   * implement it.
   */
  void inject(DebtDetailsActivity activity);
}
