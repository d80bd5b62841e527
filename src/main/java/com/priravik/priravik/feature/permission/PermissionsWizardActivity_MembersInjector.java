/*
 * Static setter that writes a PaymentEventListener into PermissionsWizardActivity's
 * permissionAnalytics field as given, null included.
 */
package com.priravik.priravik.feature.permission;

import app.analytics5.PaymentEventListener;

public final class PermissionsWizardActivity_MembersInjector {
  public static void injectPermissionAnalytics(PermissionsWizardActivity instance,
      PaymentEventListener permissionAnalytics) {
    instance.permissionAnalytics = permissionAnalytics;
  }
}
