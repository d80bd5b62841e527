/*
 * Gson type token capturing Any?, for reading JSON into untyped values.
 */
package app.language

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any?>()
