/*
 * Gives Gson a TypeToken for Any, so JSON can be read without a specific target class.
 */
package app.json

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
