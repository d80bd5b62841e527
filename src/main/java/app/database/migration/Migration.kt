package app.database.migration

abstract class Migration(
    @JvmField val startVersion: Int,
    @JvmField val endVersion: Int
) {
    /**
     * Only I0.a_2 connections fall back to the database overload; any other connection throws
     * unless overridden.
     */
    open fun migrate(connection: O0.b_2) {
        if (connection is I0.a_2) {
            migrate(connection.b())
        } else {
            throw Qd.k_2(
                "Migration functionality with a provided SQLiteDriver requires overriding the " +
                        "migrate(SQLiteConnection) function."
            )
        }
    }

    /**
     * Subclasses must override one overload, or migration throws.
     */
    open fun migrate(db: P0.c_2) {
        throw Qd.k_2(
            "Migration functionality with a SupportSQLiteDatabase (without a provided " +
                    "SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function."
        )
    }
}
