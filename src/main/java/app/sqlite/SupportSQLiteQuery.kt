/*
 * SQL text plus a hook that binds its arguments to a statement.
 */
package app.sqlite

interface SupportSQLiteQuery {

    val sql: String

    fun bindTo(statement: BindableStatement)
}
