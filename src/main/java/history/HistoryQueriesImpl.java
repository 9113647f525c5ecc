/*
 * Reads the player history tables with hand-written SQL over a Room database, and deletes a past
 * workout. Each LiveData method hands Room's invalidation tracker a callable that runs its query
 * and maps the rows, and Room runs it again whenever a listed table changes. getWorkout and
 * getExerciseHistory query once per call. Every read goes through query, which binds the arguments
 * and returns an open cursor that callers close with try-with-resources. col turns column names
 * into indexes.
 */
package history;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gartanex.gartanex.data.db.entities.history.ExerciseHistoryItem;
import com.gartanex.gartanex.data.db.entities.history.WorkoutHistoryItem;
import com.gartanex.gartanex.data.db.entities.relations.ExerciseHistoryItem2;
import com.gartanex.gartanex.data.db.entities.relations.MuscleCount;
import com.gartanex.gartanex.data.db.entities.relations.WeekdayCount;
import com.gartanex.gartanex.data.db.entities.relations.WorkoutHistoryItem2;
import com.gartanex.gartanex.data.db.entities.relations.WorkoutsGeneralStats;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import converter.DateConverter;
import converter.ExerciseTypeConverter;
import workout.model.Exercise;
import workout.model.WorkoutSet;

public final class HistoryQueriesImpl implements HistoryQueries {
  /**
   * The single database that every query, delete and LiveData tracker here uses.
   */
  public final RoomDatabase __db;

  /**
   * Dates are stored in every table as epoch milliseconds, and exercise types as ordinals.
   */
  public final DateConverter dates = new DateConverter();

  public final ExerciseTypeConverter types = new ExerciseTypeConverter();

  public HistoryQueriesImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LiveData<List<WorkoutHistoryItem2>> getWorkouts() {
    // The array lists the tables whose changes trigger a new query, and false keeps the callable
    // out of a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"workouts_players_history"}, false, () -> {
      final List<WorkoutHistoryItem2> _result = new ArrayList<>();
      // Columns are found by name on each row, so the column order of SELECT * does not matter,
      // but a missing column throws.
      try (Cursor _cursor = query("SELECT * FROM workouts_players_history ORDER BY date DESC")) {
        while (_cursor.moveToNext()) {
          _result.add(new WorkoutHistoryItem2(dates.toDate(_cursor.getLong(col(_cursor, "date"))),
              _cursor.getInt(col(_cursor, "length")), _cursor.getInt(col(_cursor, "exerciseCount")),
              _cursor.getString(col(_cursor, "routineName"))));
        }
      }
      return _result;
    });
  }

  @Override
  public LiveData<List<ExerciseHistoryItem2>> getExercises() {
    // One row per name; the other columns come from the row of the latest date (SQLite's bare columns with MAX).
    final String _sql = "SELECT name, notes, muscle, color, MAX(date) AS date FROM exercises_players_history "
        + "GROUP BY name ORDER BY name COLLATE NOCASE";
    // Watches only the exercise table, so a change to workout rows alone does not refresh this
    // list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"exercises_players_history"}, false, () -> {
      final List<ExerciseHistoryItem2> _result = new ArrayList<>();
      try (Cursor _cursor = query(_sql)) {
        while (_cursor.moveToNext()) {
          // Reads by position in the SELECT list: name, notes, muscle, color, then the MAX(date)
          // millis. GROUP BY name is case-sensitive, so 'Squat' and 'squat' stay two rows, which
          // NOCASE only sorts next to each other.
          _result.add(new ExerciseHistoryItem2(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2),
              _cursor.getInt(3), dates.toDate(_cursor.getLong(4))));
        }
      }
      return _result;
    });
  }

  @Override
  public WorkoutHistoryItem getWorkout(final Date date) {
    // Converted once and used for both queries. A Date that is 1 ms off finds no row, and the
    // method returns null.
    final long _date = dates.fromDate(date);
    WorkoutHistoryItem _result = null;
    try (Cursor _cursor = query("SELECT * FROM workouts_players_history WHERE date = ?", _date)) {
      if (_cursor.moveToFirst()) {
        // Keeps the caller's Date, which has the same millis as the column, and an empty exercise
        // list that setExercises replaces below.
        _result = new WorkoutHistoryItem(date, _cursor.getInt(col(_cursor, "length")),
            _cursor.getInt(col(_cursor, "exerciseCount")), _cursor.getString(col(_cursor, "routineName")),
            new ArrayList<>());
      }
    }
    if (_result == null) {
      return null;
    }
    final List<Exercise> _exercises = new ArrayList<>();
    // Exercises come in stored position order, and a workout without exercises gets an empty list.
    try (Cursor _cursor = query("SELECT * FROM exercises_players_history WHERE date = ? ORDER BY position", _date)) {
      while (_cursor.moveToNext()) {
        _exercises.add(new Exercise(_cursor.getLong(col(_cursor, "id")), 0, _cursor.getString(col(_cursor, "name")),
            _cursor.getLong(col(_cursor, "position")), _cursor.getString(col(_cursor, "muscle")),
            types.toExerciseType(_cursor.getInt(col(_cursor, "type"))), _cursor.getInt(col(_cursor, "color")),
            _cursor.getString(col(_cursor, "notes")), _cursor.getInt(col(_cursor, "rest")),
            _cursor.getInt(col(_cursor, "linkId"))));
      }
    }
    _result.setExercises(_exercises);
    return _result;
  }

  @Override
  public List<ExerciseHistoryItem> getExerciseHistory(final String name) {
    // Newest first; one item per exercise row, its sets in order. An exercise without sets is left out.
    final String _sql = "SELECT e.date, e.id, e.name, e.type, e.color, s.count, s.weight, s.reps, s.distance, s.duration "
        + "FROM exercises_players_history e JOIN sets_players_history s ON s.exerciseId = e.id AND s.date = e.date "
        + "WHERE e.name = ? ORDER BY e.date DESC, e.position, s.position";
    final List<ExerciseHistoryItem> _result = new ArrayList<>();
    try (Cursor _cursor = query(_sql, name)) {
      // _sets is the list of the item being filled. It is null only before the first row, which
      // forces the first item to be created.
      List<WorkoutSet> _sets = null;
      long _date = 0;
      long _id = 0;
      while (_cursor.moveToNext()) {
        // The sort puts all sets of one exercise row next to each other, and a new item starts
        // whenever the (date, id) pair changes. For example, rows (d2, 5), (d2, 5), (d1, 3) give
        // two items: the first with two sets, the second with one.
        if (_sets == null || _cursor.getLong(0) != _date || _cursor.getLong(1) != _id) {
          _date = _cursor.getLong(0);
          _id = _cursor.getLong(1);
          _sets = new ArrayList<>();
          // The item holds the same list object that later rows append to, so sets added after
          // this point appear in it.
          _result.add(new ExerciseHistoryItem(dates.toDate(_date), _cursor.getString(2),
              types.toExerciseType(_cursor.getInt(3)), _cursor.getInt(4), _sets));
        }
        // Only the exercise id and the five measured values are set; the other WorkoutSet fields
        // keep their defaults.
        final WorkoutSet _set = new WorkoutSet();
        _set.setExerciseId(_id);
        _set.setCount(_cursor.getInt(5));
        _set.setWeight(_cursor.getFloat(6));
        _set.setReps(_cursor.getInt(7));
        _set.setDistance(_cursor.getFloat(8));
        _set.setDuration(_cursor.getInt(9));
        _sets.add(_set);
      }
    }
    return _result;
  }

  @Override
  public void deleteWorkout(final Date date) {
    // The exercises, sets and photos of that workout go with it (ON DELETE CASCADE).
    __db.assertNotSuspendingTransaction();
    // A date with no stored workout deletes nothing and raises no error.
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM workouts_players_history WHERE date = ?");
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the delete back.
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, dates.fromDate(date));
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<WeekdayCount>> getWeeklyWorkoutDistribution() {
    // date holds milliseconds, so dividing by 1000 gives the seconds that 'unixepoch' expects.
    // 'localtime' shifts the time to the device zone, and %w gives 0 for Sunday through 6 for
    // Saturday. For example, 86400000 ms is 1970-01-02 00:00 UTC, a Friday, which gives 5 in a UTC
    // zone. Weekdays without workouts are missing from the list rather than counted as zero.
    final String _sql = "SELECT CAST(strftime('%w', date / 1000, 'unixepoch', 'localtime') AS INTEGER) AS day, "
        + "COUNT(*) AS count FROM workouts_players_history GROUP BY day ORDER BY day";
    return __db.getInvalidationTracker().createLiveData(new String[]{"workouts_players_history"}, false, () -> {
      final List<WeekdayCount> _result = new ArrayList<>();
      try (Cursor _cursor = query(_sql)) {
        while (_cursor.moveToNext()) {
          _result.add(new WeekdayCount(_cursor.getInt(0), _cursor.getInt(1)));
        }
      }
      return _result;
    });
  }

  @Override
  public LiveData<WorkoutsGeneralStats> getWorkoutsGeneralStats() {
    // An empty history gives zeros, not nulls.
    final String _sql = "SELECT COUNT(*), IFNULL(SUM(length), 0), IFNULL(AVG(length), 0), IFNULL(SUM(exerciseCount), 0) "
        + "FROM workouts_players_history";
    return __db.getInvalidationTracker().createLiveData(new String[]{"workouts_players_history"}, false, () -> {
      try (Cursor _cursor = query(_sql)) {
        // An aggregate without GROUP BY always yields exactly one row, so moveToFirst always finds
        // it.
        _cursor.moveToFirst();
        // AVG gives a real number, and getLong truncates it: lengths 10 and 15 average 12.5 and
        // come back as 12.
        return new WorkoutsGeneralStats(_cursor.getInt(0), _cursor.getLong(1), _cursor.getLong(2), _cursor.getInt(3));
      }
    });
  }

  @Override
  public LiveData<List<MuscleCount>> getMuscleCountStats() {
    // LOWER merges 'Chest' and 'chest' into one count. The muscle text returned is a bare column
    // from one row of the group, and SQLite does not say which row. Equal counts are sorted by
    // muscle.
    final String _sql = "SELECT muscle, COUNT(*) AS count FROM exercises_players_history GROUP BY LOWER(muscle) "
        + "ORDER BY count DESC, muscle";
    return __db.getInvalidationTracker().createLiveData(new String[]{"exercises_players_history"}, false, () -> {
      final List<MuscleCount> _result = new ArrayList<>();
      try (Cursor _cursor = query(_sql)) {
        while (_cursor.moveToNext()) {
          _result.add(new MuscleCount(_cursor.getString(0), _cursor.getInt(1)));
        }
      }
      return _result;
    });
  }

  /**
   * Binds each argument at its 1-based position. A Long goes through bindLong, and anything else
   * is cast to String, so any other type throws ClassCastException.
   */
  private Cursor query(final String sql, final Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] instanceof Long) {
        _statement.bindLong(_i + 1, (Long) args[_i]);
      } else {
        _statement.bindString(_i + 1, (String) args[_i]);
      }
    }
    try {
      return DBUtil.query(__db, _statement, false, null);
    } finally {
      _statement.release();
    }
  }

  /**
   * Throws when the cursor has no column of that name, so a renamed column fails instead of
   * reading the wrong value.
   */
  private static int col(final Cursor cursor, final String name) {
    return CursorUtil.getColumnIndexOrThrow(cursor, name);
  }
}
