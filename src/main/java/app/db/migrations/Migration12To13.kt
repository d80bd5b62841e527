/*
 * Adds the joint_trip_details table at version 13, keyed by a text id with a nullable
 * trip_details_json column; an already existing table is left as it is.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration12To13 : Migration(12, 13) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS joint_trip_details (
    'id' TEXT NOT NULL,
    'trip_details_json' TEXT,
    PRIMARY KEY ('id')
)"""
        )
    }
}
