/*
 * Saves every routine with its id, name and position under a workoutId, and restores one
 * workoutId's routines into routines. Each method is a single INSERT ... SELECT, run by execute in
 * its own transaction.
 */
package savings;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class RoutineSavingsDaoImpl implements RoutineSavingsDao {
  public final RoomDatabase __db;

  public RoutineSavingsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void save(final long workoutId) {
    execute("INSERT INTO routines_savings (id, workoutId, name, position) "
        + "SELECT id, ?, name, position FROM routines", workoutId);
  }

  @Override
  public void restore(final long workoutId) {
    // A workoutId with no saved routines inserts nothing and does not fail.
    execute("INSERT INTO routines (id, name, position) "
        + "SELECT id, name, position FROM routines_savings WHERE workoutId = ?", workoutId);
  }

  private void execute(final String _sql, final long workoutId) {
    __db.assertNotSuspendingTransaction();
    // The statement has exactly one parameter, so the workoutId always goes to index 1.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, workoutId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }
}
