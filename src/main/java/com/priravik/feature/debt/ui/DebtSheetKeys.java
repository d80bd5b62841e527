/*
 * Keeps a single public static String field that is not final, so callers may replace it.
 */
package com.priravik.feature.debt.ui;

public final class DebtSheetKeys {
  public static String sheetClassName = "com.priravik.feature.debt.ui.n";
}
