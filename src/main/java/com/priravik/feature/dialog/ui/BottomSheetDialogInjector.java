/*
 * Entry point in the fragment component; HiltBottomSheetDialog casts to it and calls injectDialog
 * once on attach.
 */
package com.priravik.feature.dialog.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BottomSheetDialogInjector {
  void injectDialog(BottomSheetDialog bottomSheetDialog);
}
