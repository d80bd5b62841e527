/*
 * Bindable statement that can be executed, report the rows it changed, or return one long.
 */
package app.sqlite

interface CompiledStatement : BindableStatement {

    fun execute()

    fun executeUpdateDelete(): Int

    fun simpleQueryForLong(): Long
}
