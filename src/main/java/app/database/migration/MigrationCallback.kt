/*
 * Configuration hook on a database whose default body does nothing, so overriding it is optional.
 */
package app.database.migration

interface MigrationCallback {
    fun onConfigure(db: androidx.sqlite.db.SupportSQLiteDatabase) = Unit
}
