/*
 * Reads, clears and writes rows of the hello table through a RoomDatabase. Each operation is
 * wrapped in DBUtil.performSuspending with a Kotlin Continuation, so the caller suspends until the
 * database work finishes. The constructor builds one insert adapter that binds an entity's id and
 * JSON text. insert sends its work through insertHello to that adapter, getHello maps at most one
 * row back into a HelloEntity, and deleteAll empties the table.
 */
package app.data.model;

import androidx.room.EntityInsertAdapter;

import androidx.room.RoomDatabase;

import androidx.room.util.SQLiteStatementUtil;

import androidx.room.util.DBUtil;

import androidx.sqlite.SQLiteConnection;

import androidx.sqlite.SQLiteStatement;

import kotlin.coroutines.Continuation;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class HelloDaoImpl implements HelloDao {
   private final RoomDatabase database;
   /**
    * Built once per DAO and reused for every insert. Because its statement is INSERT OR REPLACE,
    * an entity that conflicts with an existing row replaces that row instead of failing.
    */
   private final EntityInsertAdapter<HelloEntity> insertAdapter;

   public HelloDaoImpl(@NonNull RoomDatabase db) {
      this.database = db;
      this.insertAdapter = new EntityInsertAdapter<HelloEntity>() {
         @Override
         @NonNull
         protected String createQuery() {
            return "INSERT OR REPLACE INTO `hello` (`id`,`hello_json`) VALUES (?,?)";
         }

         @Override
         protected void bind(@NonNull SQLiteStatement statement, @NonNull HelloEntity entity) {
            statement.bindLong(1, entity.getId());
            // A null JSON string is stored as SQL NULL, and getHello turns that NULL back into
            // null.
            if (entity.getHelloJson() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getHelloJson());
            }
         }
      };
   }

   @NonNull
   public static List<Class<?>> getDependencies() {
      return Collections.emptyList();
   }

   @Override
   public Object getHello(Continuation<? super HelloEntity> $completion) {
      final String _sql = "SELECT * FROM hello LIMIT 1";
      // The flags (true, false) request a read-only call without a transaction; the write methods
      // below pass (false, true) instead.
      return DBUtil.<HelloEntity>performSuspending(database, true, false, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfHelloJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hello_json");
            final HelloEntity _result;
            // Only the first row is read, and LIMIT 1 allows no more. An empty table yields null
            // rather than an exception.
            if (_stmt.step()) {
               final int _tmpId;
               // The id is read as a long and narrowed to int to fit the HelloEntity constructor.
               _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
               final String _tmpHelloJson;
               if (_stmt.isNull(_columnIndexOfHelloJson)) {
                  _tmpHelloJson = null;
               } else {
                  _tmpHelloJson = _stmt.getText(_columnIndexOfHelloJson);
               }
               _result = new HelloEntity(_tmpId, _tmpHelloJson);
            } else {
               _result = null;
            }
            return _result;
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   @Override
   public Object deleteAll(Continuation<? super Unit> $completion) {
      final String _sql = "DELETE FROM hello";
      // The delete runs as a write inside a transaction. Returning Unit.INSTANCE satisfies the
      // Kotlin Unit result type.
      return DBUtil.<Unit>performSuspending(database, false, true, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            _stmt.step();
            return Unit.INSTANCE;
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   @Override
   public Object insert(HelloEntity entity, Continuation<? super Unit> $completion) {
      return DBUtil.<Unit>performSuspending(database, false, true, (_connection) -> HelloDaoImpl.this.insertHello(entity, _connection), $completion);
   }

   /**
    * The adapter binds the entity onto its prepared INSERT OR REPLACE statement and runs it on the
    * given connection, which is the one performSuspending supplied.
    */
   private Unit insertHello(HelloEntity entity, SQLiteConnection _connection) {
      insertAdapter.insert(_connection, entity);
      return Unit.INSTANCE;
   }
}
