package com.priravik.feature.dialog.ui;

public interface BottomSheetDialogInjector {
  /**
   * HiltBottomSheetDialog.inject casts the result of Y() to this type, so that object must
   * implement it.
   */
  void injectDialog(BottomSheetDialog bottomSheetDialog);
}
