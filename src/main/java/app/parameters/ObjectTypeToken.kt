package app.parameters

import com.google.gson.reflect.TypeToken

// Gson type token for an untyped value.
class ObjectTypeToken : TypeToken<Any>()
