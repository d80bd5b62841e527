/*
 * Holds one public static String that is not final, so any code can reassign it.
 */
package com.priravik.feature.debt.ui;

public final class DebtInfoPanelAliases {
  public static String panelAliasName = "com.priravik.feature.debt.ui.d";
}
