package com.priravik.priravik.feature.confirm_driver;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The component from generatedComponent() must implement this, or ConfirmDriverActivityBase.inject() fails its
 * cast.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ConfirmDriverActivityInjector {
    void injectConfirmDriverActivity(ConfirmDriverActivity activity);
}
