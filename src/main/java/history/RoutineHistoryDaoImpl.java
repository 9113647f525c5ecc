/*
 * Writes a finished workout into the four history tables, and reads a stored workout and its set
 * count back by date. The constructor builds one EntityInsertionAdapter per table; each supplies
 * an INSERT statement and binds an entity's fields to its placeholders. Each insert method runs
 * its adapter inside its own transaction. The two reads bind the date as epoch milliseconds and
 * map the cursor. They then close the cursor and release the pooled statement.
 */
package history;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gartanex.gartanex.data.db.entities.history.ExercisePhotoPlayerHistory;
import com.gartanex.gartanex.data.db.entities.history.ExercisePlayerHistory;
import com.gartanex.gartanex.data.db.entities.history.SetPlayerHistory;
import com.gartanex.gartanex.data.db.entities.history.WorkoutPlayerHistory;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import converter.DateConverter;
import converter.ExerciseTypeConverter;

public final class RoutineHistoryDaoImpl implements RoutineHistoryDao {
  public final RoomDatabase __db;

  /**
   * Every date column is bound and read as epoch milliseconds through this converter.
   */
  public final DateConverter __dateConverter = new DateConverter();

  public final ExerciseTypeConverter __exerciseTypeConverter = new ExerciseTypeConverter();

  /**
   * One adapter per history table, each created once with the DAO.
   */
  public final EntityInsertionAdapter<WorkoutPlayerHistory> __insertionAdapterOfWorkoutPlayerHistory;

  public final EntityInsertionAdapter<ExercisePlayerHistory> __insertionAdapterOfExercisePlayerHistory;

  public final EntityInsertionAdapter<SetPlayerHistory> __insertionAdapterOfSetPlayerHistory;

  public final EntityInsertionAdapter<ExercisePhotoPlayerHistory> __insertionAdapterOfExercisePhotoPlayerHistory;

  public RoutineHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkoutPlayerHistory = new EntityInsertionAdapter<WorkoutPlayerHistory>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint, such as a duplicate key, throws
        // instead of replacing the stored row.
        return "INSERT OR ABORT INTO `workouts_players_history` (`date`,`length`,`exerciseCount`,`routineName`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkoutPlayerHistory value) {
        // Placeholders are 1-based and follow the column list in createQuery. Reordering one
        // without the other stores values in the wrong columns.
        stmt.bindLong(1, __dateConverter.fromDate(value.getDate()));
        stmt.bindLong(2, value.getLength());
        stmt.bindLong(3, value.getExerciseCount());
        stmt.bindString(4, value.getRoutineName());
      }
    };
    this.__insertionAdapterOfExercisePlayerHistory = new EntityInsertionAdapter<ExercisePlayerHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `exercises_players_history` (`date`,`id`,`name`,`muscle`,`type`,`color`,`notes`,`rest`,`linkId`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExercisePlayerHistory value) {
        stmt.bindLong(1, __dateConverter.fromDate(value.getDate()));
        stmt.bindLong(2, value.getId());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getMuscle());
        // The exercise type is stored as its ordinal.
        stmt.bindLong(5, __exerciseTypeConverter.fromExerciseType(value.getType()));
        stmt.bindLong(6, value.getColor());
        stmt.bindString(7, value.getNotes());
        stmt.bindLong(8, value.getRest());
        stmt.bindLong(9, value.getLinkId());
        stmt.bindLong(10, value.getPosition());
      }
    };
    this.__insertionAdapterOfSetPlayerHistory = new EntityInsertionAdapter<SetPlayerHistory>(__db) {
      @Override
      public String createQuery() {
        // In this table id comes first and date second, unlike the exercise table, so the bind
        // indexes differ as well.
        return "INSERT OR ABORT INTO `sets_players_history` (`id`,`date`,`exerciseId`,`position`,`count`,`weight`,`reps`,`distance`,`duration`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SetPlayerHistory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __dateConverter.fromDate(value.getDate()));
        stmt.bindLong(3, value.getExerciseId());
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getCount());
        // Weight and distance are Float values widened for bindDouble; the other fields are bound
        // as integers.
        stmt.bindDouble(6, value.getWeight());
        stmt.bindLong(7, value.getReps());
        stmt.bindDouble(8, value.getDistance());
        stmt.bindLong(9, value.getDuration());
      }
    };
    this.__insertionAdapterOfExercisePhotoPlayerHistory = new EntityInsertionAdapter<ExercisePhotoPlayerHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `exercise_photos_player_history` (`id`,`date`,`exerciseId`,`photoUrl`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExercisePhotoPlayerHistory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __dateConverter.fromDate(value.getDate()));
        stmt.bindLong(3, value.getExerciseId());
        stmt.bindString(4, value.getPhotoUrl());
      }
    };
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    // Returns an empty list, because the two converters are created directly as fields.
    return Collections.emptyList();
  }

  @Override
  public void insertWorkout(final WorkoutPlayerHistory workout) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkoutPlayerHistory.insert(workout);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertExercises(final List<ExercisePlayerHistory> exercises) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction. If the third of three exercises breaks a constraint, the
      // first two are rolled back too. An empty list inserts nothing.
      __insertionAdapterOfExercisePlayerHistory.insert(exercises);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSets(final List<SetPlayerHistory> sets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each insert method commits on its own, so a failing insertSets leaves a workout that
      // insertWorkout stored earlier in place.
      __insertionAdapterOfSetPlayerHistory.insert(sets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPhotos(final List<ExercisePhotoPlayerHistory> photos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfExercisePhotoPlayerHistory.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public WorkoutPlayerHistory getWorkout(final Date date) {
    final String _sql = "SELECT * FROM workouts_players_history WHERE date = ?";
    // A pooled statement with one argument, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The match is exact to the millisecond, so a Date that is 1 ms off returns null.
    _statement.bindLong(1, __dateConverter.fromDate(date));
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before any row is read, and a missing column throws.
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfExerciseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseCount");
      final int _cursorIndexOfRoutineName = CursorUtil.getColumnIndexOrThrow(_cursor, "routineName");
      final WorkoutPlayerHistory _result;
      // Only the first row is read, and no row gives null.
      if (_cursor.moveToFirst()) {
        _result = new WorkoutPlayerHistory();
        _result.setDate(__dateConverter.toDate(_cursor.getLong(_cursorIndexOfDate)));
        _result.setLength(_cursor.getInt(_cursorIndexOfLength));
        _result.setExerciseCount(_cursor.getInt(_cursorIndexOfExerciseCount));
        _result.setRoutineName(_cursor.getString(_cursorIndexOfRoutineName));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on success and on exception, so the cursor is closed and the statement returned
      // either way.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countSets(final Date date) {
    // Counts every set stored for that workout date, across all its exercises.
    final String _sql = "SELECT COUNT(*) FROM sets_players_history WHERE date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, __dateConverter.fromDate(date));
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always returns one row, so the 0 branch covers only a cursor without rows.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
