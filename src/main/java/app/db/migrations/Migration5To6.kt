/*
 * Recreates tariffs and payment_methods at version 6 and discards their rows; both are dropped
 * first, so IF NOT EXISTS always builds the new layouts.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration5To6 : Migration(5, 6) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS 'tariffs'")
        db.execSQL("DROP TABLE IF EXISTS 'payment_methods'")
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'tariffs' (
    'id' TEXT NOT NULL,
    'tariff_json' TEXT,
    PRIMARY KEY('id')
)                """
        )
        // With the composite key an id may repeat across types, so (1, 'a') and (1, 'b') can both
        // be stored.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS 'payment_methods' (
    'id' INTEGER NOT NULL,
    'type' TEXT NOT NULL,
    'payment_method_json' TEXT,
    PRIMARY KEY('id', 'type')
)"""
        )
    }
}
