/*
 * Holds one fully qualified class name in a non-final static string.
 */
package com.priravik.feature.about.ui;

public final class AboutClassNames {
    public static String className = "com.priravik.feature.about.ui.g";
}
