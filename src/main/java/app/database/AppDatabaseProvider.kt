/*
 * Builds the Room AppDatabase, whose file name is the package name plus "-db". Before building, it
 * opens any existing file read-only to read its schema version. Files below version 8 get TRUNCATE
 * journal mode, and the others keep Room's default. The supplied migrations are registered, with
 * destructive fallback when no migration fits. TriggerCallback adds delete triggers when Room
 * creates the database.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.logging.logErrorWithThrowable
import com.priravik.core.room.AppDatabase

internal object AppDatabaseProvider {
    fun buildDatabase(migrations: Set<Migration>, context: Context): AppDatabase {
        val databaseName = context.packageName + "-db"
        // Version of the existing database file, 0 if there is none or it cannot be read
        val databaseVersion = runCatching {
            val databaseFile = context.getDatabasePath(databaseName)
            if (databaseFile.exists()) {
                // Opening read-only does not create or upgrade the file, and use closes it before
                // Room opens the same file.
                SQLiteDatabase.openDatabase(databaseFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                    .use { it.version }
            } else {
                0
            }
        }.getOrDefault(0)
        val database = Room.databaseBuilder(context, AppDatabase::class.java, databaseName)
            .addMigrations(*migrations.toTypedArray())
        // Example: a file at version 7 gets TRUNCATE, and a missing or unreadable file reads as 0
        // and also gets TRUNCATE.
        if (databaseVersion < 8) {
            database.setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
        }
        // When no migration path matches, Room drops and recreates the tables, losing their data
        // instead of failing.
        database.fallbackToDestructiveMigration()
        database.addCallback(TriggerCallback())
        return database.build()
    }

    class TriggerCallback : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            // Triggers that remove dependent rows when a trip is deleted
            runCatching {
                // Deletes made inside these triggers fire no further triggers. Any SQL error is
                // logged and swallowed, so creation goes on, possibly without some triggers.
                db.execSQL("PRAGMA recursive_triggers = false;")
                db.execSQL("CREATE TRIGGER IF NOT EXISTS clear_trip_details AFTER DELETE ON trips FOR EACH ROW BEGIN DELETE FROM trip_details WHERE orderId = old.id; END")
                db.execSQL("CREATE TRIGGER IF NOT EXISTS clear_joint_trip_details AFTER DELETE ON joint_trips FOR EACH ROW BEGIN DELETE FROM joint_trip_details WHERE id = old.id; END")
                db.execSQL("CREATE TRIGGER IF NOT EXISTS clear_remaining_trip_info AFTER DELETE ON trips FOR EACH ROW BEGIN DELETE FROM remaining_trip_info WHERE trip_id = old.id; END")
            }
                .onFailure { logErrorWithThrowable(this, it) }
        }
    }
}
