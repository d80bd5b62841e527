/*
 * Static setters that copy five dependencies into fields of an AboutContentFragment, one field per
 * method, replacing any earlier value. Each one only assigns, so a null argument is stored as
 * null.
 */
package com.priravik.feature.about.ui;

import app.about.AboutData;
import app.debug.FieldInspector;
import app.language2.LanguageManager;
import app.vendor.VendorInfo;
import core.stringmanager.StringManager;

/** Assigns injected dependencies to the fields of {@link AboutContentFragment}. */
public final class AboutContentFragmentMembersInjector {
  public static void injectBuildConfiguration(AboutContentFragment instance, VendorInfo buildConfiguration) {
    instance.buildConfiguration = buildConfiguration;
  }

  /**
   * The FieldInspector is stored in the field named analyticsTracker.
   */
  public static void injectAnalyticsTracker(AboutContentFragment instance, FieldInspector analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectLanguageHandler(AboutContentFragment instance, LanguageManager languageHandler) {
    instance.languageHandler = languageHandler;
  }

  /**
   * The AboutData value goes into legacyAboutFeatureProvider.
   */
  public static void injectLegacyAboutFeatureProvider(AboutContentFragment instance, AboutData legacyAboutFeatureProvider) {
    instance.legacyAboutFeatureProvider = legacyAboutFeatureProvider;
  }

  public static void injectStringManager(AboutContentFragment instance, StringManager stringManager) {
    instance.stringManager = stringManager;
  }
}
