/*
 * Loads all rows of exercises_savings, sorted by position, and maps each one to an ExerciseSaving
 * by reading eleven columns. The integer type column is the only one not copied straight across:
 * the shared ExerciseTypeConverter turns it into the object's type. The call blocks and runs
 * through Room with a pooled statement.
 */
package app.savings.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import converter.ExerciseTypeConverter;
import app.saving.ExerciseSaving;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class ExerciseQueriesImpl implements ExerciseQueries {
  public final RoomDatabase database;

  /**
   * One converter instance is created per DAO and reused for every row of every getAll call.
   */
  public final ExerciseTypeConverter converter = new ExerciseTypeConverter();

  public ExerciseQueriesImpl(RoomDatabase database) {
    this.database = database;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<ExerciseSaving> getAll() {
    // ORDER BY position returns the list in ascending position order, and rows with equal
    // positions come back in no fixed order.
    final String _sql = "SELECT * FROM exercises_savings ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that this blocking call is not made inside a suspending transaction throws
    // before the query runs.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // All eleven indexes are resolved once up front, so each row is read only by index, and a
      // renamed or dropped column fails here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoutineId = CursorUtil.getColumnIndexOrThrow(_cursor, "routineId");
      final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfMuscle = CursorUtil.getColumnIndexOrThrow(_cursor, "muscle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfRest = CursorUtil.getColumnIndexOrThrow(_cursor, "rest");
      final int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkId");
      final List<ExerciseSaving> _result = new ArrayList<ExerciseSaving>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExerciseSaving _item;
        _item = new ExerciseSaving();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpRoutineId;
        _tmpRoutineId = _cursor.getLong(_cursorIndexOfRoutineId);
        _item.setRoutineId(_tmpRoutineId);
        final long _tmpWorkoutId;
        _tmpWorkoutId = _cursor.getLong(_cursorIndexOfWorkoutId);
        _item.setWorkoutId(_tmpWorkoutId);
        final String _tmpName;
        // name, muscle and notes are the only columns checked with isNull, so each of them may
        // come back null, while the numeric columns are read with no null check.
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
        // The raw int is passed to converter.toExerciseType and only its result is stored on the
        // item, so the int itself is not kept.
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _item.setType(converter.toExerciseType(_tmp));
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
        // rest and linkId are read as int rather than long, so they are stored at 32-bit width.
        _tmpRest = _cursor.getInt(_cursorIndexOfRest);
        _item.setRest(_tmpRest);
        final int _tmpLinkId;
        _tmpLinkId = _cursor.getInt(_cursorIndexOfLinkId);
        _item.setLinkId(_tmpLinkId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs even when a row or the converter throws, so the cursor is always closed before
      // _statement.release().
      _cursor.close();
      _statement.release();
    }
  }
}
