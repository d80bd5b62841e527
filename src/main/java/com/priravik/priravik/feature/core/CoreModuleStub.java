/*
 * Declares an empty final class with no members or behavior.
 */
package com.priravik.priravik.feature.core;

public final class CoreModuleStub {}
