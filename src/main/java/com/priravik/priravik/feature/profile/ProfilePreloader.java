/*
 * preload has an empty body, so calling it has no effect.
 */
package com.priravik.priravik.feature.profile;

public final class ProfilePreloader {
  public static void preload() {}
}
