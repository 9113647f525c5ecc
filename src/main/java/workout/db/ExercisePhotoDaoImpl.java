/*
 * Stores photo URLs linked to exercises in exercises_photos. The workout.model ExercisePhoto uses
 * plain SQL to list all photos, insert one, and delete every photo of one exercise. The entities
 * ExercisePhoto uses an insertion adapter and a per-exercise query ordered by id. Each write runs
 * in its own transaction, which commits only when the statement completes, and endTransaction
 * rolls it back otherwise.
 */
package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import workout.model.ExercisePhoto;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.io.IOException;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ExercisePhotoDaoImpl implements ExercisePhotoDao {
  public final RoomDatabase __db;

  /**
   * Holds the prepared insert for the entities ExercisePhoto; insert(entities ExercisePhoto) calls
   * it inside a transaction.
   */
  public final EntityInsertionAdapter<com.gartanex.gartanex.data.db.entities.ExercisePhoto> __insertionAdapterOfExercisePhoto;

  public ExercisePhotoDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExercisePhoto = new EntityInsertionAdapter<com.gartanex.gartanex.data.db.entities.ExercisePhoto>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so the database assigns the id. OR ABORT fails
        // the statement on a constraint conflict instead of replacing the row.
        return "INSERT OR ABORT INTO `exercises_photos` (`id`,`exerciseId`,`photoUrl`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.gartanex.gartanex.data.db.entities.ExercisePhoto value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getExerciseId());
        // The entities type exposes the URL through getUrl and setUrl, while the model type uses
        // photoUrl accessors for the same column.
        stmt.bindString(3, value.getUrl());
      }
    };
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<ExercisePhoto> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite produces.
    final String _sql = "SELECT * FROM exercises_photos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
      final List<ExercisePhoto> _result = new ArrayList<ExercisePhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExercisePhoto _item;
        _item = new ExercisePhoto();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpExerciseId;
        _tmpExerciseId = _cursor.getLong(_cursorIndexOfExerciseId);
        _item.setExerciseId(_tmpExerciseId);
        final String _tmpPhotoUrl;
        // A NULL URL stays null instead of being read through getString.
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final ExercisePhoto photo) {
    // id is left out so the database assigns it, and the returned long is the new row id.
    final String _sql = "INSERT INTO exercises_photos (exerciseId, photoUrl) VALUES (?, ?)";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, photo.getExerciseId());
    _stmt.bindString(2, photo.getPhotoUrl());
    __db.beginTransaction();
    try {
      final long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Closed after the transaction ends, whether the insert succeeded or threw.
      close(_stmt);
    }
  }

  @Override
  public void deleteForExercise(final long exerciseId) {
    // Removes every photo of the exercise in one statement; an exercise with no photos changes
    // nothing and raises no error.
    final String _sql = "DELETE FROM exercises_photos WHERE exerciseId = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, exerciseId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      close(_stmt);
    }
  }

  /**
   * IOException from close is caught and dropped so cleanup in finally cannot hide the method's
   * outcome.
   */
  private static void close(final SupportSQLiteStatement _stmt) {
    try {
      _stmt.close();
    } catch (IOException ignored) {
    }
  }

  @Override
  public List<com.gartanex.gartanex.data.db.entities.ExercisePhoto> getExercisePhotos(final long exerciseId) {
    // Only the photos of one exercise, in ascending id order.
    final String _sql = "SELECT * FROM exercises_photos WHERE exerciseId = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, exerciseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
      final List<com.gartanex.gartanex.data.db.entities.ExercisePhoto> _result = new ArrayList<com.gartanex.gartanex.data.db.entities.ExercisePhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final com.gartanex.gartanex.data.db.entities.ExercisePhoto _item = new com.gartanex.gartanex.data.db.entities.ExercisePhoto();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setExerciseId(_cursor.getLong(_cursorIndexOfExerciseId));
        // The photoUrl column fills the entity through setUrl.
        _item.setUrl(_cursor.getString(_cursorIndexOfPhotoUrl));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final com.gartanex.gartanex.data.db.entities.ExercisePhoto photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the entity and runs its prepared insert; the transaction commits only if
      // that returns normally.
      __insertionAdapterOfExercisePhoto.insert(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
