package savings;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class PhotoSavingsDaoImpl implements PhotoSavingsDao {
  public final RoomDatabase __db;

  public PhotoSavingsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
