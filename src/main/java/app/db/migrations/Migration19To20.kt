/*
 * Runs the same statements as the version 19 step for version 20: all rows in notifications and
 * push_messages are deleted and the layouts stay the same.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration19To20 : Migration(19, 20) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM 'notifications'")
        db.execSQL("DELETE FROM 'push_messages'")
    }
}
