/*
 * Reads and writes body_metrics rows holding a date, a weight and a body-fat value. Dates go
 * through DateConverter: into a long column on write and back into a date on read. getAll returns
 * rows newest date first, and loadAll wraps that same query in LiveData. insert uses INSERT OR
 * REPLACE, so a row that breaks a uniqueness constraint replaces the stored row instead of
 * failing.
 */
package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteStatement;
import converter.DateConverter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import metrics.BodyMetric;

public final class BodyMetricDaoImpl implements BodyMetricDao {
  public final RoomDatabase __db;

  /**
   * The single converter for both directions, so a stored long reads back as the date it was
   * written from.
   */
  public final DateConverter converters = new DateConverter();

  public BodyMetricDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<BodyMetric> getAll() {
    final String _sql = "SELECT * FROM body_metrics ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called inside a coroutine-based transaction, where this blocking query is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly, without a copy and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfBodyFat = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyFat");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<BodyMetric> _result = new ArrayList<BodyMetric>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BodyMetric _item;
        _item = new BodyMetric();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(converters.toDate(_tmp));
        final float _tmpWeight;
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        _item.setWeight(_tmpWeight);
        final float _tmpBodyFat;
        _tmpBodyFat = _cursor.getFloat(_cursorIndexOfBodyFat);
        _item.setBodyFat(_tmpBodyFat);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run even when a row read throws, so the cursor is closed and the pooled statement is
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<BodyMetric>> loadAll() {
    // Reruns getAll whenever body_metrics changes; false means the rerun is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"body_metrics"}, false, this::getAll);
  }

  @Override
  public void insert(final BodyMetric metric) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(
        "INSERT OR REPLACE INTO body_metrics (date, weight, bodyFat) VALUES (?, ?, ?)");
    __db.beginTransaction();
    try {
      // The date is bound as its converted long; the float weight and body fat are widened to
      // double.
      _stmt.bindLong(1, converters.fromDate(metric.getDate()));
      _stmt.bindDouble(2, metric.getWeight());
      _stmt.bindDouble(3, metric.getBodyFat());
      _stmt.executeInsert();
      // Marked successful only after executeInsert returns, so an exception makes endTransaction
      // roll back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
