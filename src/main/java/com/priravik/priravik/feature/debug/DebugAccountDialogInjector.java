/*
 * Hilt entry point installed in the fragment component. Its method injects a DebugAccountDialog.
 */
package com.priravik.priravik.feature.debug;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DebugAccountDialogInjector {
    void inject(DebugAccountDialog dialog);
}
