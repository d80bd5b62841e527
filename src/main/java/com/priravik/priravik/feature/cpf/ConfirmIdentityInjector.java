package com.priravik.priravik.feature.cpf;

/**
 * The component must implement this, or the cast in ConfirmIdentityHiltActivityBase.inject()
 * fails.
 */
public interface ConfirmIdentityInjector {
    void inject(ConfirmIdentityActivity activity);
}
