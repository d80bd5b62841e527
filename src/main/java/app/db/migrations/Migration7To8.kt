/*
 * Copies the hello record from the attached legacy database into a rebuilt main.hello table at
 * version 8 and falls back to an empty table if anything throws. tempDb is detached afterwards
 * whether or not the copy succeeded.
 */
package app.db.migrations

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.logging.logErrorWithThrowable

class Migration7To8(private val appContext: Context) : Migration(7, 8) {

    // Moves the hello data from the legacy database; on failure starts with an empty table.
    override fun migrate(db: SupportSQLiteDatabase) {
        runCatching {
            db.execSQL("ATTACH DATABASE '${appContext.getDatabasePath("priravik")}' AS tempDb")
            recreateHelloTable(db)
            // The copied row always gets id 0; the scalar subquery takes one json_data value, or
            // NULL when tempDb.hello has no rows.
            db.execSQL("INSERT INTO main.hello (id, hello_json) VALUES(0, (SELECT json_data FROM tempDb.hello))")
            db.execSQL("DROP TABLE IF EXISTS tempDb.hello")
        }.onFailure {
            logErrorWithThrowable(this, it)
            recreateHelloTable(db)
        }
        // Detaching is wrapped on its own, so a failure here, as when ATTACH never succeeded, does
        // not fail the migration.
        runCatching { db.execSQL("DETACH DATABASE tempDb") }
    }

    private fun recreateHelloTable(
        db: SupportSQLiteDatabase,
    ) {
        // Dropping first lets the fallback rebuild the table even when the success path already
        // created it.
        db.execSQL("DROP TABLE IF EXISTS main.hello")
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS main.hello (
    'id' INTEGER NOT NULL,
    'hello_json' TEXT,
    PRIMARY KEY ('id')
)"""
        )
    }
}
