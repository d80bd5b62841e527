package com.priravik.priravik.feature.core;

/**
 * The component from Y() must implement this, or InjectableFragmentBase.inject() fails its cast.
 */
public interface MainScreenInjector {
    void injectMainScreen(BaseViewFragment screen);
}
