package com.priravik.priravik.feature.core;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The component from generatedComponent() must implement this, or InjectableFragmentBase.inject() fails its cast.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface MainScreenInjector {
    void injectMainScreen(BaseViewFragment screen);
}
