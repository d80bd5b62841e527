/*
 * Pairs SQL text with an optional argument array. When it is bound, it picks a statement binder
 * for each value by its runtime type.
 */
package app.sqlite

class SimpleSQLiteQuery(private val query: String, private val bindArgs: Array<Any?>?) : SupportSQLiteQuery {

    override val sql: String
        get() = query

    /**
     * Creates a query with no arguments, so bindTo binds nothing.
     */
    constructor(query: String) : this(query, null)

    override fun bindTo(statement: BindableStatement) {
        bind(statement, bindArgs)
    }

    companion object {
        private fun bindValue(statement: BindableStatement, index: Int, value: Any?) {
            // Floats widen to double, whole numbers of any width widen to long, and booleans
            // become 1 or 0; for example, true at array position 2 binds 1L at index 3. Any other
            // type throws.
            when (value) {
                null -> statement.bindNull(index)
                is ByteArray -> statement.bindBlob(index, value)
                is Float -> statement.bindDouble(index, value.toDouble())
                is Double -> statement.bindDouble(index, value)
                is Long -> statement.bindLong(index, value)
                is Int -> statement.bindLong(index, value.toLong())
                is Short -> statement.bindLong(index, value.toLong())
                is Byte -> statement.bindLong(index, value.toLong())
                is String -> statement.bindString(index, value)
                is Boolean -> statement.bindLong(index, if (value) 1L else 0L)
                else -> throw IllegalArgumentException(
                    "Cannot bind $value at index $index " +
                    "Supported types: Null, ByteArray, Float, Double, Long, Int, " +
                    "Short, Byte, String"
                )
            }
        }

        /**
         * A null array binds nothing, and the arguments must be in placeholder order.
         */
        fun bind(statement: BindableStatement, bindArgs: Array<Any?>?) {
            // Bind indices start at 1
            bindArgs?.forEachIndexed { index, arg ->
                bindValue(statement, index + 1, arg)
            }
        }
    }
}
