/*
 * Replaces push_messages at version 4 with a uuid-keyed layout that adds message_id and
 * delivery_timestamp.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration3To4 : Migration(3, 4) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // Dropping first discards the old id-keyed rows; without it, IF NOT EXISTS would keep the
        // old layout.
        db.execSQL("DROP TABLE IF EXISTS 'push_messages'")
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'push_messages' (
    'uuid' TEXT NOT NULL,
    'message_id' TEXT,
    'delivery_timestamp' BIGINT,
    'push_message_json' TEXT,
    PRIMARY KEY('uuid')
)"""
        )
    }
}
