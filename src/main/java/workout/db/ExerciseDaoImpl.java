package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import converter.ExerciseTypeConverter;
import k3.j0_2;
import k3.m0_2;
import m3.a_2;
import m3.b_2;
import workout.model.Exercise;

public final class ExerciseDaoImpl implements ExerciseDao {
  public final j0_2 __db;

  /**
   * One converter instance serves every row of every call on this DAO.
   */
  public final ExerciseTypeConverter converters = new ExerciseTypeConverter();

  public ExerciseDaoImpl(final j0_2 __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Exercise> getAll() {
    // Rows come by position ascending; rows with equal positions have no defined order.
    final String _sql = "SELECT * FROM exercises ORDER BY position";
    final m0_2 _statement = m0_2.d(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Indexes are resolved by name once, before the loop, and reused for every row.
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfRoutineId = a_2.e(_cursor, "routineId");
      final int _cursorIndexOfName = a_2.e(_cursor, "name");
      final int _cursorIndexOfPosition = a_2.e(_cursor, "position");
      final int _cursorIndexOfMuscle = a_2.e(_cursor, "muscle");
      final int _cursorIndexOfType = a_2.e(_cursor, "type");
      final int _cursorIndexOfColor = a_2.e(_cursor, "color");
      final int _cursorIndexOfNotes = a_2.e(_cursor, "notes");
      final int _cursorIndexOfRest = a_2.e(_cursor, "rest");
      final int _cursorIndexOfLinkId = a_2.e(_cursor, "linkId");
      // The capacity is preset to the row count; with no rows the result is empty, never null.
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
        // Text columns check isNull first, so SQL NULL arrives as null rather than through
        // getString.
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
        // The type is stored as an int and mapped back by ExerciseTypeConverter.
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
      // The cursor and the statement are released in finally even when reading a row throws.
      _cursor.close();
      _statement.g();
    }
  }
}
