/*
 * Declares an empty final class with no fields or methods.
 */
package com.priravik.priravik.feature.voip;

public final class VoIpModuleMarker {
}
