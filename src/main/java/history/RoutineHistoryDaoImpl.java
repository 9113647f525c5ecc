package history;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class RoutineHistoryDaoImpl implements RoutineHistoryDao {
  public final RoomDatabase __db;

  public RoutineHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
