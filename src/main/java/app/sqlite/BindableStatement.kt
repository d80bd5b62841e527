/*
 * Statement whose positional parameters can be given values, and which is closed when finished.
 */
package app.sqlite

import java.io.Closeable

interface BindableStatement : Closeable {

    fun bindString(index: Int, value: String)

    fun bindDouble(index: Int, value: Double)

    fun bindBlob(index: Int, value: ByteArray)

    fun bindLong(index: Int, value: Long)

    fun bindNull(index: Int)
}
