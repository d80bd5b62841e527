/*
 * Adds the favorites table at version 3, keyed by a text id with a nullable favorite_json column;
 * an existing table is left unchanged.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2To3 : Migration(2, 3) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'favorites' (
    'id' TEXT NOT NULL,
    'favorite_json' TEXT,
     PRIMARY KEY('id')
)"""
        )
    }
}
