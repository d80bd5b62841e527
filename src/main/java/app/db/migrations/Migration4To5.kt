/*
 * Moves trip rows from a separate legacy database file into the main database at version 5.
 * migrate attaches that file as tempDb, recreates trips and trip_details in main, copies rows over
 * from its rides and ride_details tables, and drops those source tables. If any step throws, the
 * error is logged and both tables are recreated empty, so the upgrade still reaches version 5
 * without the legacy data.
 */
package app.db.migrations

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.logging.logErrorWithThrowable

/**
 * appContext is used only to resolve the path of the legacy database file that gets attached.
 */
class Migration4To5(private val appContext: Context) : Migration(4, 5) {

    // Moves trips from the legacy database into the main one; on failure starts with empty tables.
    override fun migrate(db: SupportSQLiteDatabase) {
        runCatching {
            // Attaches the legacy priravik database as tempDb so the same statements can read its
            // rides tables.
            db.execSQL("ATTACH DATABASE '${appContext.getDatabasePath("priravik")}' AS tempDb")
            // Existing tables are dropped, so the tables are always recreated with this version's
            // columns.
            dropOldTripsTables(db)
            // The main. prefix names the target schema explicitly while tempDb is attached.
            createTripsTable(db, "main.")
            createTripDetailsTable(db, "main.")
            // If either copy throws, onFailure drops and recreates both tables empty, so rows
            // copied so far are discarded.
            copyTripsFromTempDb(db)
            copyTripDetailsFromTempDb(db)
        }.onFailure {
            // migrate does not rethrow, so Room takes the migration as completed and the log is
            // the only trace of the failure.
            logErrorWithThrowable(this, it)
            dropOldTripsTables(db)
            // An empty prefix leaves the names unqualified; the tables get the same columns as on
            // the success path.
            createTripsTable(db, "")
            createTripDetailsTable(db, "")
        }
    }

    private fun dropOldTripsTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS trips")
        db.execSQL("DROP TABLE IF EXISTS trip_details")
    }

    /**
     * databaseNameWithDot is placed directly before the table name, so it must be empty or end
     * with a dot, as in "main.". createTimestamp is TEXT at this version; Migration15To16
     * recreates trips with it as INTEGER.
     */
    private fun createTripsTable(
        db: SupportSQLiteDatabase,
        databaseNameWithDot: String
    ) {
        db.execSQL(
            """
                CREATE TABLE IF NOT EXISTS ${databaseNameWithDot}trips (
                    'id' TEXT NOT NULL, 
                    'baseId' INTEGER NOT NULL, 
                    'isActive' INTEGER NOT NULL, 
                    'createTimestamp' TEXT, 
                    'trip_json' TEXT,
                    PRIMARY KEY ('id', 'baseId')
                )
            """.trimIndent()
        )
    }

    /**
     * trip_details is keyed by orderId, which receives the ride_id values from the legacy table.
     */
    private fun createTripDetailsTable(
        db: SupportSQLiteDatabase,
        databaseNameWithDot: String
    ) {
        db.execSQL(
            """
                CREATE TABLE IF NOT EXISTS ${databaseNameWithDot}trip_details (
                    'orderId' TEXT NOT NULL, 
                    'trip_details_json' TEXT, 
                    PRIMARY KEY ('orderId')
                )
            """.trimIndent()
        )
    }

    /**
     * Columns map by position: ride_id to id, base_id to baseId, is_active to isActive, timestamp
     * to createTimestamp and json_data to trip_json. A repeated (ride_id, base_id) pair breaks the
     * primary key, which makes the insert throw and sends migrate to its fallback.
     */
    private fun copyTripsFromTempDb(db: SupportSQLiteDatabase) {

        db.execSQL(
            """INSERT INTO main.trips (id, baseId, isActive, createTimestamp, trip_json)
    SELECT ride_id, base_id, is_active, timestamp, json_data FROM tempDb.rides"""
        )

        // The source table is dropped only after a successful insert, because a throwing insert
        // skips this line.
        db.execSQL("DROP TABLE IF EXISTS tempDb.rides")
    }

    /**
     * A repeated ride_id in ride_details breaks the orderId key and sends migrate to its fallback.
     */
    private fun copyTripDetailsFromTempDb(db: SupportSQLiteDatabase) {

        db.execSQL(
            """INSERT INTO main.trip_details (orderId, trip_details_json) 
    SELECT ride_id, json_data FROM tempDb.ride_details"""
        )

        db.execSQL("DROP TABLE IF EXISTS tempDb.ride_details")
    }
}
