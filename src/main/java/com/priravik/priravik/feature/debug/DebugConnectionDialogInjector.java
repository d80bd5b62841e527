/*
 * Hilt entry point in the fragment component, used to inject a DebugConnectionDialog.
 */
package com.priravik.priravik.feature.debug;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DebugConnectionDialogInjector {
    void inject(DebugConnectionDialog dialog);
}
