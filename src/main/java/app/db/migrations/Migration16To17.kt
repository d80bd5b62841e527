/*
 * Adds remaining_trip_info at version 17, one row per integer trip_id; tta_cycles, lat, lon and
 * alt default to 0, so an insert giving only trip_id stores zeros instead of failing the NOT NULL
 * checks.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration16To17 : Migration(16, 17) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS remaining_trip_info (
    'trip_id' INTEGER NOT NULL,
    'tta_cycles' INTEGER NOT NULL DEFAULT 0,
    'lat' REAL NOT NULL DEFAULT 0,
    'lon' REAL NOT NULL DEFAULT 0,
    'alt' REAL NOT NULL DEFAULT 0,
    PRIMARY KEY ('trip_id')
)"""
        )
    }
}
