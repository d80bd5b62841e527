/*
 * Moves the schema from version 10 to 11 by deleting every notifications row while keeping the
 * table itself.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration10To11 : Migration(10, 11) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM 'notifications'")
    }
}
