package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import k3.j0_2;
import k3.m0_2;
import m3.a_2;
import m3.b_2;
import workout.model.Routine;

public final class RoutineDaoImpl implements RoutineDao {
  public final j0_2 __db;

  public RoutineDaoImpl(final j0_2 __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Routine> getAll() {
    // Sorted by position ascending; equal positions have no defined order.
    final String _sql = "SELECT * FROM routines ORDER BY position";
    final m0_2 _statement = m0_2.d(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      // Indexes are resolved by name once, before the loop.
      final int _cursorIndexOfName = a_2.e(_cursor, "name");
      final int _cursorIndexOfPosition = a_2.e(_cursor, "position");
      final List<Routine> _result = new ArrayList<Routine>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Routine _item;
        _item = new Routine();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        // A NULL name is kept as null instead of being read with getString.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are released in finally even when a read throws.
      _cursor.close();
      _statement.g();
    }
  }
}
