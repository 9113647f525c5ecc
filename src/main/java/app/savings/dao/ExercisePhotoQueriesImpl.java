/*
 * Reads every row of exercises_photos_savings through Room and maps each one to an
 * ExercisePhotoSaving. getAll blocks, and Room checks that it is not called inside a suspending
 * transaction. The query has no ORDER BY, so rows come back in whatever order SQLite yields.
 */
package app.savings.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.saving.ExercisePhotoSaving;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class ExercisePhotoQueriesImpl implements ExercisePhotoQueries {
  public final RoomDatabase database;

  public ExercisePhotoQueriesImpl(RoomDatabase database) {
    this.database = database;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<ExercisePhotoSaving> getAll() {
    final String _sql = "SELECT * FROM exercises_photos_savings";
    // Takes a pooled statement with zero bind arguments, which must be handed back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // Passing false asks Room not to copy the cursor into memory first, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop, so a missing column throws here, before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
      final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
      // The list is presized to the row count, and an empty table gives an empty list, never null.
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
        // Only photoUrl is checked with isNull, so a SQL NULL stays null, while the three id
        // columns are read with getLong and no such check.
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
      // _statement.release() is called.
      _cursor.close();
      _statement.release();
    }
  }
}
