/*
 * Rebuilds notifications at version 7 with a uuid key, a required is_shown integer and optional
 * message_id, delivery_timestamp and push_message_json columns; dropping first discards the older
 * rows and layout.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration6To7 : Migration(6, 7) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS 'notifications'")
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'notifications' (
    'uuid' TEXT NOT NULL,
    'is_shown' INTEGER NOT NULL,
    'message_id' TEXT,
    'delivery_timestamp' BIGINT,
    'push_message_json' TEXT,
    PRIMARY KEY('uuid')
)"""
        )
    }
}
