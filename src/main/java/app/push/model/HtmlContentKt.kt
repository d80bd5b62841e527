/*
 * Matches only when content and source are both empty strings, not null.
 */
package app.push.model

fun HtmlContent.isEmpty(): Boolean = this == HtmlContent.empty()
