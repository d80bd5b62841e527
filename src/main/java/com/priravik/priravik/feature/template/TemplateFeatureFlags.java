/*
 * isEnabled returns a constant true, so every check on it passes.
 */
package com.priravik.priravik.feature.template;

public final class TemplateFeatureFlags {

  public static boolean isEnabled() {
    return true;
  }
}
