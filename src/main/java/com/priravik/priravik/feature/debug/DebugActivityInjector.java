package com.priravik.priravik.feature.debug;

/**
 * The activity component must implement this for DebugActivityHiltBase.inject() to cast
 * successfully.
 */
public interface DebugActivityInjector {
    void inject(DebugActivity activity);
}
