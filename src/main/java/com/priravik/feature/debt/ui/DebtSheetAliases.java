/*
 * Holds one mutable public static String, readable and writable from any class.
 */
package com.priravik.feature.debt.ui;

public final class DebtSheetAliases {
  public static String sheetAliasName = "com.priravik.feature.debt.ui.n";
}
