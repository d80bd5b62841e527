/*
 * Holds the same class-name string as TemplateNameConstants, in a separate field.
 */
package com.priravik.priravik.feature.template;

public final class TemplateNameConstantsAlt {

  public static String templateClassName = "com.priravik.priravik.feature.template.z";
}
