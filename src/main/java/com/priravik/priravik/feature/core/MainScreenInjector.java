package com.priravik.priravik.feature.core;

/**
 * The component from generatedComponent() must implement this, or InjectableFragmentBase.inject() fails its cast.
 */
public interface MainScreenInjector {
    void injectMainScreen(BaseViewFragment screen);
}
