/*
 * Adds the onboarding table at version 14, one row per text type, with a required is_shown integer
 * and an optional onboarding_json column.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration13To14 : Migration(13, 14) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS onboarding (
    'type' TEXT NOT NULL,
    'is_shown' INTEGER NOT NULL,
    'onboarding_json' TEXT,
    PRIMARY KEY ('type')
)"""
        )
    }
}
