/*
 * Empty final class with no fields or methods; only the type itself exists.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileMarker {}
