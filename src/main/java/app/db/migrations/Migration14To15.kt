/*
 * Adds the identity_status table at version 15, keyed by an integer id; id_phone, mcc, code and
 * is_completed are all nullable, so a row may hold only its id.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration14To15 : Migration(14, 15) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS identity_status (
    'id' INTEGER NOT NULL,
    'id_phone' TEXT,
    'mcc' TEXT,
    'code' TEXT,
    'is_completed' INTEGER,
    PRIMARY KEY ('id')
)"""
        )
    }
}
