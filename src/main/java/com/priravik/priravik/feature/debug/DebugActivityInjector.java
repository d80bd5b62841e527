/*
 * Hilt activity-component entry point used to inject a DebugActivity.
 */
package com.priravik.priravik.feature.debug;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface DebugActivityInjector {
    void inject(DebugActivity activity);
}
