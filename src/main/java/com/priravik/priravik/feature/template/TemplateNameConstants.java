/*
 * Holds one fully qualified class-name string in a public static field.
 */
package com.priravik.priravik.feature.template;

public final class TemplateNameConstants {

  public static String templateClassName = "com.priravik.priravik.feature.template.z";
}
