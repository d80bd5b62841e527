/*
 * Recreates tariffs at version 9 keyed by a text code instead of an id; the drop beforehand
 * discards stored tariffs, because rows keyed by id are not carried over.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration8To9 : Migration(8, 9) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS 'tariffs'")
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'tariffs' (
    'code' TEXT NOT NULL,
    'tariff_json' TEXT,
    PRIMARY KEY('code'))"""
        )
    }
}
