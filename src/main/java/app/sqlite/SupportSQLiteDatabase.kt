/*
 * Database abstraction covering compiled statements, queries built from SupportSQLiteQuery, raw
 * SQL, updates and transactions. It can be closed through Closeable or through closeDatabase.
 */
package app.sqlite

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.os.CancellationSignal
import android.util.Pair
import java.io.Closeable

interface SupportSQLiteDatabase : Closeable {

    val isOpen: Boolean
    val attachedDbs: List<Pair<String, String>>?
    val isDbLockedByCurrentThread: Boolean
    val path: String?

    fun compileStatement(sql: String): CompiledStatement

    fun inTransaction(): Boolean

    fun beginTransaction()

    fun setTransactionSuccessful()

    fun endTransaction()

    fun query(query: SupportSQLiteQuery, cancellationSignal: CancellationSignal?): Cursor

    fun query(query: SupportSQLiteQuery): Cursor

    fun rawQuery(sql: String): Cursor

    @Throws(SQLException::class)
    fun execSQL(sql: String)

    @Throws(SQLException::class)
    fun execSQL(
        sql: String,
        bindArgs: Array<Any?>
    )

    fun update(
        table: String,
        conflictAlgorithm: Int,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<Any?>?
    ): Int

    fun closeDatabase()

    /**
     * The default only delegates to closeDatabase, so implementations need to override just that
     * method.
     */
    fun closeSafely() = closeDatabase()

}
