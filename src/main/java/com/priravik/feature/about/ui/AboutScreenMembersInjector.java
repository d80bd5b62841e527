package com.priravik.feature.about.ui;

import core.stringmanager.StringManager;

/** Assigns injected dependencies to the fields of {@link AboutFragment}. */
public final class AboutScreenMembersInjector {
  /**
   * Plain assignment with no null check; a null argument leaves the field null.
   */
  public static void injectStringManager(AboutFragment instance, StringManager stringManager) {
    instance.stringManager = stringManager;
  }
}
