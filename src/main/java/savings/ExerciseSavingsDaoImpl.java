package savings;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class ExerciseSavingsDaoImpl implements ExerciseSavingsDao {
  public final RoomDatabase __db;

  public ExerciseSavingsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
