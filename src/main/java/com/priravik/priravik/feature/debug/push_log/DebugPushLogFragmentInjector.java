package com.priravik.priravik.feature.debug.push_log;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * generatedComponent() is cast to this interface in HiltDebugPushLogFragment.inject(), so the object it returns
 * must implement it or the cast throws ClassCastException.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DebugPushLogFragmentInjector {
    void inject(DebugPushLogFragment injectedFragment);
}
