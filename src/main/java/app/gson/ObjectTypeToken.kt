/*
 * Gives a Gson type token that captures the type Any for deserialization.
 */
package app.gson

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
