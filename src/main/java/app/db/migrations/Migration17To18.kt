/*
 * Removes the payment_methods table at version 18; IF EXISTS keeps the step from failing when the
 * table is absent.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration17To18 : Migration(17, 18) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS 'payment_methods'")
    }
}
