package app.savings.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.saving.ExercisePhotoSaving;
import k3.j0_2;
import k3.m0_2;

/**
 * Reads every saved exercise photo row. The query has no ORDER BY, so callers must not rely on row
 * order.
 */
public final class ExercisePhotoDao implements ExercisePhotoQueries {
  public final j0_2 database;

  public ExercisePhotoDao(j0_2 database) {
    this.database = database;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<ExercisePhotoSaving> getAll() {
    final String _sql = "SELECT * FROM exercises_photos_savings";
    final m0_2 _statement = m0_2.d(_sql, 0);
    database.d();
    final Cursor _cursor = m3.b_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = m3.a_2.e(_cursor, "id");
      final int _cursorIndexOfExerciseId = m3.a_2.e(_cursor, "exerciseId");
      final int _cursorIndexOfWorkoutId = m3.a_2.e(_cursor, "workoutId");
      final int _cursorIndexOfPhotoUrl = m3.a_2.e(_cursor, "photoUrl");
      // The list is sized to the row count up front. An empty table gives an empty list, never
      // null.
      final List<ExercisePhotoSaving> _result = new ArrayList<ExercisePhotoSaving>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExercisePhotoSaving _item;
        _item = new ExercisePhotoSaving();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpExerciseId;
        _tmpExerciseId = _cursor.getLong(_cursorIndexOfExerciseId);
        _item.setExerciseId(_tmpExerciseId);
        final long _tmpWorkoutId;
        _tmpWorkoutId = _cursor.getLong(_cursorIndexOfWorkoutId);
        _item.setWorkoutId(_tmpWorkoutId);
        final String _tmpPhotoUrl;
        // photoUrl is the only column that can come back null. The three ids are read as plain
        // longs with no null check.
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhotoUrl = null;
        } else {
          _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        _item.setPhotoUrl(_tmpPhotoUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs even when reading a row throws, so the cursor is always closed before
      // _statement.g() is called.
      _cursor.close();
      _statement.g();
    }
  }
}
