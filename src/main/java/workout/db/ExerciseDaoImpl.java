/*
 * Data access for the exercises table, serving two row types: the workout.model Exercise, with
 * hand-written SQL to list, count, look up, insert, update and delete, and the entities Exercise,
 * with an insertion adapter and a per-routine query. Exercises are ordered inside a routine by a
 * position column: nextPosition gives the slot after the last one, and closeGap pulls later rows
 * down after a removal. The exercise type is stored as an int through ExerciseTypeConverter. Every
 * write runs in its own transaction, which commits only when the statement succeeds.
 */
package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import converter.ExerciseTypeConverter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import workout.model.Exercise;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.io.IOException;
import java.util.concurrent.Callable;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ExerciseDaoImpl implements ExerciseDao {
  public final RoomDatabase __db;

  /**
   * Holds the prepared insert for the entities Exercise; insert(entities Exercise) calls it inside
   * a transaction.
   */
  public final EntityInsertionAdapter<com.gartanex.gartanex.data.db.entities.Exercise> __insertionAdapterOfExercise;

  /**
   * Converts the exercise type to and from its stored int for both row types and for reads and
   * writes alike.
   */
  public final ExerciseTypeConverter converters = new ExerciseTypeConverter();

  public ExerciseDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExercise = new EntityInsertionAdapter<com.gartanex.gartanex.data.db.entities.Exercise>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns a new id. OR ABORT makes a
        // constraint conflict fail the statement instead of replacing the row.
        return "INSERT OR ABORT INTO `exercises` (`id`,`routineId`,`name`,`position`,`muscle`,`type`,`color`,`notes`,`rest`,`linkId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.gartanex.gartanex.data.db.entities.Exercise value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoutineId());
        stmt.bindString(3, value.getName());
        stmt.bindLong(4, value.getPosition());
        stmt.bindString(5, value.getMuscle());
        // Writes the type as the int that getAll and getRoutineExercises turn back into a type.
        stmt.bindLong(6, converters.fromExerciseType(value.getExerciseType()));
        stmt.bindLong(7, value.getColor());
        stmt.bindString(8, value.getNotes());
        stmt.bindLong(9, value.getRestTime());
        stmt.bindLong(10, value.getLinkId());
      }
    };
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Exercise> getAll() {
    // Orders by position only, across all routines. Example: routine 1 at positions 0 and 1 and
    // routine 2 at position 0 read back as r1p0 and r2p0 in either order, then r1p1.
    final String _sql = "SELECT * FROM exercises ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoutineId = CursorUtil.getColumnIndexOrThrow(_cursor, "routineId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfMuscle = CursorUtil.getColumnIndexOrThrow(_cursor, "muscle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfRest = CursorUtil.getColumnIndexOrThrow(_cursor, "rest");
      final int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkId");
      final List<Exercise> _result = new ArrayList<Exercise>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Exercise _item;
        _item = new Exercise();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpRoutineId;
        _tmpRoutineId = _cursor.getLong(_cursorIndexOfRoutineId);
        _item.setRoutineId(_tmpRoutineId);
        final String _tmpName;
        // A NULL name stays null instead of being read through getString; muscle and notes below
        // follow the same rule.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpMuscle;
        if (_cursor.isNull(_cursorIndexOfMuscle)) {
          _tmpMuscle = null;
        } else {
          _tmpMuscle = _cursor.getString(_cursorIndexOfMuscle);
        }
        _item.setMuscle(_tmpMuscle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        // Converts the stored int back into a type, using the same converter that wrote it.
        _item.setType(converters.toExerciseType(_tmp));
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item.setNotes(_tmpNotes);
        final int _tmpRest;
        _tmpRest = _cursor.getInt(_cursorIndexOfRest);
        _item.setRest(_tmpRest);
        final int _tmpLinkId;
        _tmpLinkId = _cursor.getInt(_cursorIndexOfLinkId);
        _item.setLinkId(_tmpLinkId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> getExerciseCount() {
    final String _sql = "SELECT COUNT(*) FROM exercises";
    // Reruns the count whenever the exercises table changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"exercises"}, false,
        new Callable<Integer>() {
          @Override
          public Integer call() {
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              // COUNT(*) returns one row even on an empty table, so the 0 fallback only covers a
              // cursor with no rows.
              return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
            } finally {
              _cursor.close();
              _statement.release();
            }
          }
        });
  }

  @Override
  public List<String> getMuscles() {
    // One entry per distinct muscle, in SQLite's default binary order, which is case-sensitive:
    // "Back" and "back" are listed apart.
    final String _sql = "SELECT DISTINCT muscle FROM exercises ORDER BY muscle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer findColor(final long routineId, final String muscle) {
    // COLLATE NOCASE applies only to the muscle comparison, so "Chest" matches "chest". If several
    // rows match, the one with the lowest position supplies the color.
    final String _sql = "SELECT color FROM exercises WHERE routineId = ? AND muscle = ? COLLATE NOCASE ORDER BY position LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, routineId);
    _statement.bindString(2, muscle);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null, not 0, when the routine has no exercise with that muscle, which is why the
      // return type is Integer.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long nextPosition(final long routineId) {
    // MAX over no rows is NULL, so COALESCE gives 0 for an empty routine. Positions 0, 1 and 2
    // give 3.
    final String _sql = "SELECT COALESCE(MAX(position) + 1, 0) FROM exercises WHERE routineId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routineId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final Exercise exercise) {
    // id is left out so the database assigns it, and executeInsert returns the new row id.
    final String _sql = "INSERT INTO exercises (routineId, name, position, muscle, type, color, notes, rest, linkId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Fills slots 1 to 9 in the order that update shares.
    bind(_stmt, exercise);
    __db.beginTransaction();
    try {
      final long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is closed after the transaction ends, whether the insert succeeded or threw.
      close(_stmt);
    }
  }

  @Override
  public void update(final Exercise exercise) {
    final String _sql = "UPDATE exercises SET routineId = ?, name = ?, position = ?, muscle = ?, type = ?, color = ?, notes = ?, rest = ?, linkId = ? WHERE id = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    bind(_stmt, exercise);
    // Slot 10 is the WHERE id, because bind fills only slots 1 to 9.
    _stmt.bindLong(10, exercise.getId());
    execute(_stmt);
  }

  @Override
  public void delete(final long id) {
    final String _sql = "DELETE FROM exercises WHERE id = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, id);
    // Positions of the remaining rows are left alone; closeGap renumbers them.
    execute(_stmt);
  }

  @Override
  public void closeGap(final long routineId, final long position) {
    // Call after the row at that position is gone. Example: positions 0 to 4, position 2 deleted,
    // then closeGap(routine, 2) moves 3 to 2 and 4 to 3, so positions are contiguous again. Called
    // before the delete, the row at 3 would share position 2 with the row still to be deleted.
    final String _sql = "UPDATE exercises SET position = position - 1 WHERE routineId = ? AND position > ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, routineId);
    _stmt.bindLong(2, position);
    execute(_stmt);
  }

  /**
   * Binding order is shared by the insert and update SQL; both column lists must match indices 1
   * to 9 here.
   */
  private void bind(final SupportSQLiteStatement _stmt, final Exercise exercise) {
    _stmt.bindLong(1, exercise.getRoutineId());
    _stmt.bindString(2, exercise.getName());
    _stmt.bindLong(3, exercise.getPosition());
    _stmt.bindString(4, exercise.getMuscle());
    _stmt.bindLong(5, converters.fromExerciseType(exercise.getType()));
    _stmt.bindLong(6, exercise.getColor());
    _stmt.bindString(7, exercise.getNotes());
    _stmt.bindLong(8, exercise.getRest());
    _stmt.bindLong(9, exercise.getLinkId());
  }

  /**
   * Runs one UPDATE or DELETE in its own transaction; the count of affected rows is dropped.
   */
  private void execute(final SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      close(_stmt);
    }
  }

  /**
   * close declares IOException; it is caught and dropped here so cleanup cannot replace the
   * caller's result or exception.
   */
  private static void close(final SupportSQLiteStatement _stmt) {
    try {
      _stmt.close();
    } catch (IOException ignored) {
    }
  }

  @Override
  public List<com.gartanex.gartanex.data.db.entities.Exercise> getRoutineExercises(final long routineId) {
    // Only the exercises of one routine, in position order.
    final String _sql = "SELECT * FROM exercises WHERE routineId = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routineId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoutineId = CursorUtil.getColumnIndexOrThrow(_cursor, "routineId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfMuscle = CursorUtil.getColumnIndexOrThrow(_cursor, "muscle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfRest = CursorUtil.getColumnIndexOrThrow(_cursor, "rest");
      final int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkId");
      final List<com.gartanex.gartanex.data.db.entities.Exercise> _result = new ArrayList<com.gartanex.gartanex.data.db.entities.Exercise>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final com.gartanex.gartanex.data.db.entities.Exercise _item = new com.gartanex.gartanex.data.db.entities.Exercise();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setRoutineId(_cursor.getLong(_cursorIndexOfRoutineId));
        // Unlike getAll, text columns here are read without an isNull check.
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPosition(_cursor.getLong(_cursorIndexOfPosition));
        _item.setMuscle(_cursor.getString(_cursorIndexOfMuscle));
        _item.setExerciseType(converters.toExerciseType(_cursor.getInt(_cursorIndexOfType)));
        _item.setColor(_cursor.getInt(_cursorIndexOfColor));
        _item.setNotes(_cursor.getString(_cursorIndexOfNotes));
        _item.setRestTime(_cursor.getInt(_cursorIndexOfRest));
        _item.setLinkId(_cursor.getInt(_cursorIndexOfLinkId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMaxId() {
    // COALESCE gives 0 when the table is empty.
    final String _sql = "SELECT COALESCE(MAX(id), 0) FROM exercises";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final com.gartanex.gartanex.data.db.entities.Exercise exercise) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the entity and runs the prepared insert; the surrounding transaction
      // commits it only on success.
      __insertionAdapterOfExercise.insert(exercise);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
