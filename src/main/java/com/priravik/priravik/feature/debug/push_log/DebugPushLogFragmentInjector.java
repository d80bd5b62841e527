package com.priravik.priravik.feature.debug.push_log;

/**
 * generatedComponent() is cast to this interface in HiltDebugPushLogFragment.inject(), so the object it returns
 * must implement it or the cast throws ClassCastException.
 */
public interface DebugPushLogFragmentInjector {
    void inject(DebugPushLogFragment injectedFragment);
}
