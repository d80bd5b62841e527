/*
 * True only when all four fields are empty strings, not null.
 */
package app.push.model

fun CustomHeader.isEmpty(): Boolean = this == CustomHeader.empty()
