/*
 * Deletes every stored row from push_messages at version 10; the table's columns and key stay
 * unchanged.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration9To10 : Migration(9, 10) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM 'push_messages'")
    }
}
