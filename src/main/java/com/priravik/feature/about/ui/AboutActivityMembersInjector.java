/*
 * Static setters that write a PushDisplayHelper and a StringManager straight into fields of an
 * AboutActivity; the helper lands in displayPushDialogHelper, overwriting any earlier value.
 */
package com.priravik.feature.about.ui;

import app.push.PushDisplayHelper;
import core.stringmanager.StringManager;

/** Assigns injected dependencies to the fields of {@link AboutActivity}. */
public final class AboutActivityMembersInjector {
  public static void injectPushDisplayHelper(AboutActivity instance,
      PushDisplayHelper pushDisplayHelper) {
    instance.displayPushDialogHelper = pushDisplayHelper;
  }

  public static void injectStringManager(AboutActivity instance, StringManager stringManager) {
    instance.stringManager = stringManager;
  }
}
