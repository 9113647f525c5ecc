package app.savings.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.saving.SetSaving;
import k3.j0_2;
import k3.m0_2;

/**
 * Reads every saved set in ascending position order. The query filters by neither workout nor
 * exercise, so sets from all workouts arrive in one list.
 */
public final class SetDao implements SetQueries {
  public final j0_2 database;

  public SetDao(j0_2 database) {
    this.database = database;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<SetSaving> getAll() {
    final String _sql = "SELECT * FROM sets_savings ORDER BY position";
    final m0_2 _statement = m0_2.d(_sql, 0);
    database.d();
    final Cursor _cursor = m3.b_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = m3.a_2.e(_cursor, "id");
      final int _cursorIndexOfWorkoutId = m3.a_2.e(_cursor, "workoutId");
      final int _cursorIndexOfExerciseId = m3.a_2.e(_cursor, "exerciseId");
      final int _cursorIndexOfPosition = m3.a_2.e(_cursor, "position");
      final int _cursorIndexOfWeight = m3.a_2.e(_cursor, "weight");
      final int _cursorIndexOfCount = m3.a_2.e(_cursor, "count");
      final int _cursorIndexOfReps = m3.a_2.e(_cursor, "reps");
      final int _cursorIndexOfDistance = m3.a_2.e(_cursor, "distance");
      final int _cursorIndexOfDuration = m3.a_2.e(_cursor, "duration");
      final List<SetSaving> _result = new ArrayList<SetSaving>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SetSaving _item;
        _item = new SetSaving();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpWorkoutId;
        _tmpWorkoutId = _cursor.getLong(_cursorIndexOfWorkoutId);
        _item.setWorkoutId(_tmpWorkoutId);
        final long _tmpExerciseId;
        _tmpExerciseId = _cursor.getLong(_cursorIndexOfExerciseId);
        _item.setExerciseId(_tmpExerciseId);
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        // weight and distance are read with getFloat, and count, reps and duration with getInt. No
        // column here is checked for null, so every field gets a number.
        final float _tmpWeight;
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        _item.setWeight(_tmpWeight);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final int _tmpReps;
        _tmpReps = _cursor.getInt(_cursorIndexOfReps);
        _item.setReps(_tmpReps);
        final float _tmpDistance;
        _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs even when reading a row throws, so the cursor is always closed before
      // _statement.g().
      _cursor.close();
      _statement.g();
    }
  }
}
