/*
 * Writes debug text values into an object's fields through reflection, matching each entry's name
 * to the field's SerializedName value. bindValues finds the entry for each field, and
 * parseFieldValue converts its text to the field's type. listAnnotatedFields reports those names
 * together with their type names. Errors are swallowed, so bad input leaves the fields unchanged.
 */
package app.binding

import com.google.gson.annotations.SerializedName as FieldKey
import app.debug.DebugField
import com.google.gson.Gson
import java.lang.reflect.Field

object AnnotatedFieldBinder {

    /**
     * Primitive fields fall to the Gson branch, since the cases compare against boxed classes. A
     * failed parse, such as "abc" for an Integer field, returns null.
     */
    private fun parseFieldValue(field: Field, strValue: String): Any? {
        val booleanType = Boolean::class.javaObjectType
        val intType = Int::class.javaObjectType
        val booleanValue = runCatching {
            with(strValue) {
                when (field.type) {
                    String::class.java -> this
                    booleanType -> toBoolean()
                    intType -> toInt()
                    Long::class.javaObjectType -> toLong()
                    Float::class.javaObjectType -> toFloat()
                    Double::class.javaObjectType -> toDouble()
                    else -> {
                        if (this.isNotEmpty()) Gson().fromJson<Any>(this, field.genericType) else null
                    }
                }
            }
        }.getOrNull()

        return booleanValue
    }

    /**
     * A null class gives an empty list, and fields with empty names are skipped.
     */
    fun <T> listAnnotatedFields(clazz: Class<T>?): List<Pair<String, String>> {
        val fields = mutableListOf<Pair<String, String>>()
        clazz?.let {
            runCatching {
                for (f in clazz.declaredFields) {
                    f.getAnnotation(FieldKey::class.java)?.let {
                        if (it.value.isNotEmpty()) {
                            fields.add(Pair(it.value, f.type.simpleName))
                        }
                    }
                }
            }
        }
        return fields
    }

    fun <T> T?.bindValues(clazz: Class<T>, list: List<DebugField>?): T? {
        if (this != null && !list.isNullOrEmpty()) {
            runCatching {
                val fields = clazz.declaredFields
                for (f in fields) {
                    val annotationName = f.getAnnotation(FieldKey::class.java)
                    // first valid entry whose name matches the field's annotation
                    list.find { e ->
                        e.isValid && e.name == annotationName?.value
                    }?.let {
                        // The per-field catch means a failed set, such as null into a primitive
                        // field, skips only that field.
                        runCatching {
                            f.isAccessible = true
                            val value = parseFieldValue(f, it.value)
                            f.set(this@bindValues, value)
                        }
                    }
                }
            }
        }
        // A null receiver is returned as null.
        return this
    }
}
