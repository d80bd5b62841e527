/*
 * Fragment-component Hilt entry point whose one method injects a DebugCacheDialog.
 */
package com.priravik.priravik.feature.debug;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DebugCacheDialogInjector {
    void inject(DebugCacheDialog dialog);
}
