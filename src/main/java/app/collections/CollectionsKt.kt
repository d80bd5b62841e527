package app.collections

/**
 * The list itself, or null when it is empty.
 */
fun <T> List<T>.nonEmptyOrNull(): List<T>? = ifEmpty { null }
