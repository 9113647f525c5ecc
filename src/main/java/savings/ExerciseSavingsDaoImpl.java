/*
 * Snapshots the current plan's exercises and sets into the savings tables under a workoutId, and
 * copies one snapshot back. Both methods copy exercises first and sets second. Each statement goes
 * through execute, which binds the id as parameter 1 and runs the statement in its own
 * transaction, so the two steps commit separately.
 */
package savings;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class ExerciseSavingsDaoImpl implements ExerciseSavingsDao {
  public final RoomDatabase __db;

  public ExerciseSavingsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void save(final long workoutId) {
    // There is no WHERE clause, so every row of exercises is copied, each tagged with the given
    // workoutId through ?1, which binds the same slot as a bare ?.
    execute("INSERT INTO exercises_savings (id, routineId, workoutId, name, position, muscle, type, color, notes, rest, linkId) "
        + "SELECT id, routineId, ?1, name, position, muscle, type, color, notes, rest, linkId FROM exercises", workoutId);
    execute("INSERT INTO sets_savings (id, workoutId, exerciseId, position, weight, count, reps, distance, duration) "
        + "SELECT id, ?1, exerciseId, position, weight, count, reps, distance, duration FROM sets", workoutId);
  }

  @Override
  public void restore(final long workoutId) {
    // Only rows saved under this workoutId come back, and they keep their original ids.
    execute("INSERT INTO exercises (id, routineId, name, position, muscle, type, color, notes, rest, linkId) "
        + "SELECT id, routineId, name, position, muscle, type, color, notes, rest, linkId FROM exercises_savings "
        + "WHERE workoutId = ?", workoutId);
    execute("INSERT INTO sets (id, exerciseId, position, weight, count, reps, distance, duration) "
        + "SELECT id, exerciseId, position, weight, count, reps, distance, duration FROM sets_savings "
        + "WHERE workoutId = ?", workoutId);
  }

  private void execute(final String _sql, final long workoutId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, workoutId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // When executeUpdateDelete throws, setTransactionSuccessful was never called, so this rolls
      // the statement back and the exception still propagates.
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }
}
