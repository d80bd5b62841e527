/*
 * Represents a schema migration between two versions through two chained `migrate` overloads. The
 * connection overload unwraps a `SupportSQLiteConnection` to its database and forwards to the
 * database overload. The database overload throws unless a subclass overrides it.
 */
package app.database.migration

abstract class Migration(
    @JvmField val startVersion: Int,
    @JvmField val endVersion: Int
) {
    /**
     * Only SupportSQLiteConnection connections fall back to the database overload; any other connection throws
     * unless overridden.
     */
    open fun migrate(connection: androidx.sqlite.SQLiteConnection) {
        if (connection is androidx.room.driver.SupportSQLiteConnection) {
            migrate(connection.db)
        } else {
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding the " +
                        "migrate(SQLiteConnection) function."
            )
        }
    }

    /**
     * The default body throws, so a subclass that overrides neither overload fails on either path.
     */
    open fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        throw NotImplementedError(
            "Migration functionality with a SupportSQLiteDatabase (without a provided " +
                    "SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function."
        )
    }
}
