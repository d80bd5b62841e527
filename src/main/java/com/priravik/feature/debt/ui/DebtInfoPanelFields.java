/*
 * Static setters write injected values straight into DebtInfoPanel's fields with no checks: the
 * StatusListener goes to debtInfoAnalytics and the ImageLoader to imageLoader.
 */
package com.priravik.feature.debt.ui;

import coil.ImageLoader;

import listener.StatusListener;

public final class DebtInfoPanelFields {
  public static void setPresenter(DebtInfoPanel instance, StatusListener presenter) {
    instance.debtInfoAnalytics = presenter;
  }

  public static void setHelper(DebtInfoPanel instance, ImageLoader helper) {
    instance.imageLoader = helper;
  }
}
