package com.priravik.priravik.feature.confirm_driver;

/**
 * The component from generatedComponent() must implement this, or ConfirmDriverActivityBase.inject() fails its
 * cast.
 */
public interface ConfirmDriverActivityInjector {
    void injectConfirmDriverActivity(ConfirmDriverActivity activity);
}
