/*
 * Exposes a single public static String; because it is not final, its value can be changed at
 * runtime.
 */
package com.priravik.feature.debt.ui;

public final class DebtInfoPanelKeys {
  public static String panelClassName = "com.priravik.feature.debt.ui.d";
}
