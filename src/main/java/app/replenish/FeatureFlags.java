/*
 * Holds one feature switch whose check always reports enabled.
 */
package app.replenish;

public final class FeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
