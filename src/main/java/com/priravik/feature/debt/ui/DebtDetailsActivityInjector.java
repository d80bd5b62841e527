/*
 * Entry point in the activity component: HiltDebtDetailsActivity casts its generated component to
 * this type and injects once.
 */
package com.priravik.feature.debt.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface DebtDetailsActivityInjector {
  void inject(DebtDetailsActivity activity);
}
