/*
 * Adds the joint_trips table at version 12, keyed by a text id with a nullable trip_json column;
 * IF NOT EXISTS leaves an existing table untouched.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration11To12 : Migration(11, 12) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS joint_trips (
    'id' TEXT NOT NULL,
    'trip_json' TEXT,
    PRIMARY KEY ('id')
)"""
        )
    }
}
