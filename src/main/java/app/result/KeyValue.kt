/*
 * Pairs a nullable key with a nullable value as plain data.
 */
package app.result

data class KeyValue(val key: String?, val value: String?)
