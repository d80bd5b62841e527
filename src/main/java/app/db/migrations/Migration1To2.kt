/*
 * Creates the three tables introduced at version 2, push_messages, push_message_details and
 * menu_clicks, each through its own helper called from migrate. The call order does not matter,
 * because none of these tables refers to another.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration1To2 : Migration(1, 2) {

    override fun migrate(db: SupportSQLiteDatabase) {
        createPushMessagesTable(db)
        createPushMessageDetailsTable(db)
        createMenuClicksTable(db)
    }

    /**
     * push_messages is keyed by a numeric id here; Migration3To4 replaces it with a uuid-keyed
     * layout.
     */
    private fun createPushMessagesTable(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'push_messages' ( 
    'id' BIGINT NOT NULL,
    'push_message_json' TEXT, 
    PRIMARY KEY('id')
)"""
        )
    }

    /**
     * Holds one row per type with a required show_count.
     */
    private fun createPushMessageDetailsTable(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'push_message_details' (
    'type' TEXT NOT NULL,
    'show_count' INTEGER NOT NULL,
    PRIMARY KEY('type')
)"""
        )
    }

    /**
     * Rows are keyed by timestamp alone, so two clicks recorded with the same timestamp cannot
     * both be stored.
     */
    private fun createMenuClicksTable(db: SupportSQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'menu_clicks' (
    'timestamp' BIGINT NOT NULL,
    'type' TEXT NOT NULL,
    'city_id' INTEGER NOT NULL,
    PRIMARY KEY('timestamp')
)"""
        )
    }
}
