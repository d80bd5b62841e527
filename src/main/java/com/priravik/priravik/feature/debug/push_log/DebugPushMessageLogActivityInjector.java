package com.priravik.priravik.feature.debug.push_log;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * HiltDebugPushMessageLogActivity.inject() casts generatedComponent() to this type, so the returned object must
 * implement it.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface DebugPushMessageLogActivityInjector {
    void inject(DebugPushMessageLogActivity injectedActivity);
}
