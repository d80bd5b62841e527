/*
 * Holds the same class-name string as AboutClassNames, in a non-final static.
 */
package com.priravik.feature.about.ui;

public final class AboutScreenClassNames {
    public static String className = "com.priravik.feature.about.ui.g";
}
