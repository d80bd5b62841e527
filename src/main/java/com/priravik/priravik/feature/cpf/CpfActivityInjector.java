package com.priravik.priravik.feature.cpf;

/**
 * The activity's generated component must implement this for the cast in
 * CpfHiltActivityBase.inject() to succeed.
 */
public interface CpfActivityInjector {
    void inject(CPFActivity activity);
}
