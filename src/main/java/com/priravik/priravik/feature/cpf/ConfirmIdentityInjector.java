/*
 * Hilt entry point in the activity component. The base class casts the component to this interface
 * to inject a ConfirmIdentityActivity.
 */
package com.priravik.priravik.feature.cpf;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ConfirmIdentityInjector {
    void inject(ConfirmIdentityActivity activity);
}
