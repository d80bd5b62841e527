/*
 * Fragment-component Hilt entry point with one method that injects a DebugVoIpDialog.
 */
package com.priravik.priravik.feature.debug;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DebugVoIpDialogInjector {
    void inject(DebugVoIpDialog dialog);
}
