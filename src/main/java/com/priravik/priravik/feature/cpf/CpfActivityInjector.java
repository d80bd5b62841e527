/*
 * Hilt activity-component entry point. Its single method fills the injectable fields of a
 * CPFActivity.
 */
package com.priravik.priravik.feature.cpf;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface CpfActivityInjector {
    void inject(CPFActivity activity);
}
