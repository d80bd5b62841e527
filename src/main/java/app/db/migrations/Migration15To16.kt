/*
 * Rebuilds trips and joint_trips at version 16 with an INTEGER createTimestamp column, discarding
 * their rows and the rows of their detail tables, and adds archive_order_date keyed by base_id.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration15To16 : Migration(15, 16) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // Details are cleared along with the dropped trips, so no detail row is left for a trip
        // that no longer exists.
        db.execSQL("DELETE FROM trip_details")
        db.execSQL("DROP TABLE IF EXISTS trips")
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS trips (
    'id' TEXT NOT NULL,
    'baseId' INTEGER NOT NULL,
    'isActive' INTEGER NOT NULL,
    'createTimestamp' INTEGER,
    'trip_json' TEXT,
    PRIMARY KEY ('id', 'baseId')
)"""
        )
        // The same clearing is done for joint trips before joint_trips is rebuilt.
        db.execSQL("DELETE FROM joint_trip_details")
        db.execSQL("DROP TABLE IF EXISTS joint_trips")
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS joint_trips (
    'id' TEXT NOT NULL,
    'createTimestamp' INTEGER,
    'trip_json' TEXT,
    PRIMARY KEY ('id')
)"""
        )
        // timestamp defaults to NULL, so a row inserted with only base_id is valid.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS archive_order_date (
    'base_id' INTEGER NOT NULL,
    'timestamp' INTEGER DEFAULT NULL,
    PRIMARY KEY ('base_id')
)"""
        )
    }
}
