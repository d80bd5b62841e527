/*
 * Empties the notifications and push_messages tables at version 19, keeping both table layouts and
 * discarding only the stored rows.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration18To19 : Migration(18, 19) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM 'notifications'")
        db.execSQL("DELETE FROM 'push_messages'")
    }
}
