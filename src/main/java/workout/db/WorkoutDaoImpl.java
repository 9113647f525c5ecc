package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import converter.DateConverter;
import k3.j0_2;
import k3.m0_2;
import m3.a_2;
import m3.b_2;
import workout.model.Workout;

public final class WorkoutDaoImpl implements WorkoutDao {
  public final j0_2 __db;

  public final DateConverter converters = new DateConverter();

  public WorkoutDaoImpl(final j0_2 __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Workout> getAll() {
    // Newest workouts come first, by createDate descending.
    final String _sql = "SELECT * FROM workouts ORDER BY createDate DESC";
    final m0_2 _statement = m0_2.d(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Indexes are resolved by name once, before the loop.
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfCreateDate = a_2.e(_cursor, "createDate");
      final int _cursorIndexOfName = a_2.e(_cursor, "name");
      final List<Workout> _result = new ArrayList<Workout>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Workout _item;
        _item = new Workout();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
        // createDate is stored as a long, and DateConverter turns it back into a date.
        _item.setCreateDate(converters.toDate(_tmp));
        final String _tmpName;
        // A NULL name stays null on the Workout.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are released in finally even if conversion throws.
      _cursor.close();
      _statement.g();
    }
  }
}
