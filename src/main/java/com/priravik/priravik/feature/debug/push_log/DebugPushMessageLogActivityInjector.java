package com.priravik.priravik.feature.debug.push_log;

/**
 * HiltDebugPushMessageLogActivity.inject() casts generatedComponent() to this type, so the returned object must
 * implement it.
 */
public interface DebugPushMessageLogActivityInjector {
    void inject(DebugPushMessageLogActivity injectedActivity);
}
