/*
 * Room database implementation that creates, checks and opens a SQLite schema of sixteen tables,
 * and hands out one shared instance of each of sixteen data-access objects. createOpenHelper wraps
 * a RoomOpenHelper delegate at schema version 7 inside the platform open helper. On an empty file
 * the delegate creates every table. On each open it turns on foreign keys, starts the invalidation
 * tracker and notifies callbacks, and dropAllTables serves a rebuild from scratch.
 * createInvalidationTracker names the same sixteen tables so observers of any of them hear about
 * writes. Every foreign key in the schema deletes child rows in cascade when the parent goes.
 */
package com.gartanex.gartanex.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import workout.db.BodyMetricDao;
import workout.db.BodyMetricDaoImpl;
import workout.db.ExerciseDao;
import workout.db.ExerciseDaoImpl;
import workout.db.ExercisePhotoDao;
import workout.db.ExercisePhotoDaoImpl;
import workout.db.ExerciseSetDao;
import workout.db.ExerciseSetDaoImpl;
import workout.db.RoutineDao;
import workout.db.RoutineDaoImpl;
import workout.db.WorkoutDao;
import workout.db.WorkoutDaoImpl;

import history.RoutineHistoryDao;
import history.RoutineHistoryDaoImpl;

import app.savings.dao.ExercisePhotoQueries;
import app.savings.dao.ExercisePhotoQueriesImpl;
import app.savings.dao.ExerciseQueries;
import app.savings.dao.ExerciseQueriesImpl;
import app.savings.dao.RoutineQueries;
import app.savings.dao.RoutineQueriesImpl;
import app.savings.dao.RoutineReminderDao;
import app.savings.dao.RoutineReminderQueries;
import app.savings.dao.SetDao;
import app.savings.dao.SetQueries;

import savings.ExerciseSavingsDao;
import savings.ExerciseSavingsDaoImpl;
import savings.PhotoSavingsDao;
import savings.PhotoSavingsDaoImpl;
import savings.ReminderSavingsDao;
import savings.ReminderSavingsDaoImpl;
import savings.RoutineSavingsDao;
import savings.RoutineSavingsDaoImpl;

/**
 * Fills in the abstract hooks of AppDatabase: the open helper, the invalidation tracker, the
 * converter and auto-migration lists, and one getter per DAO. Each DAO implementation is
 * constructed with this database instance as its only argument.
 */
@SuppressWarnings({"deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled at most once by its getter while holding the lock on
  // this instance. volatile makes an instance fully built inside the lock visible to threads that
  // read the field on the unlocked fast path.
  public volatile WorkoutDao workoutDao;

  public volatile RoutineDao routineDao;

  public volatile ExerciseDao exerciseDao;

  public volatile ExerciseSetDao exerciseSetDao;

  public volatile ExercisePhotoDao exercisePhotoDao;

  public volatile ExerciseQueries exerciseQueries;

  public volatile ExercisePhotoQueries exercisePhotoQueries;

  // Declared as the RoutineReminderQueries interface, but getRoutineReminderQueries fills it with
  // a RoutineReminderDao instance.
  public volatile RoutineReminderQueries routineReminderQueries;

  public volatile RoutineQueries routineQueries;

  // Declared as SetQueries, and getSetQueries fills it with a SetDao instance.
  public volatile SetQueries setQueries;

  public volatile PhotoSavingsDao photoSavingsDao;

  public volatile ExerciseSavingsDao exerciseSavingsDao;

  public volatile ReminderSavingsDao reminderSavingsDao;

  public volatile RoutineSavingsDao routineSavingsDao;

  public volatile BodyMetricDao bodyMetricDao;

  public volatile RoutineHistoryDao routineHistoryDao;

  // Builds the SupportSQLiteOpenHelper that the base class uses for all database access, combining
  // the schema callbacks below with the name, context and factory carried by the configuration.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The number given to the delegate is the schema version, 7, which is compared with the
    // version stored in an existing file. Of the two strings passed after the delegate, the first
    // is the identity hash that must equal the value createAllTables writes into
    // room_master_table, and the second is an alternative hash the helper also accepts.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      // Runs when the file has no schema yet, and again after dropAllTables during a rebuild.
      // Tables are created parent first: workouts and routines come before anything that
      // references them, and each savings or history child follows its parent. Every statement
      // uses IF NOT EXISTS, so running it over tables that are already present does nothing.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // workouts has no foreign keys of its own. Its AUTOINCREMENT id is what
        // routines_savings.workoutId references, so deleting one workouts row cascades through
        // routines_savings to every copied exercise, set, photo and reminder stored under that id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `workouts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` INTEGER NOT NULL, `name` TEXT NOT NULL)");
        // routines is the root of the working tables. Deleting a routine removes its exercises and
        // reminders, and through exercises their sets and photos, but only while foreign-key
        // enforcement is on, which onOpen switches on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `routines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL)");
        // exercises.routineId must name an existing routines.id while enforcement is on, so an
        // insert with an unknown routineId fails with a constraint error instead of leaving an
        // orphan. With AUTOINCREMENT, SQLite does not hand out an id again after its row is
        // deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `exercises` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `routineId` INTEGER NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, `muscle` TEXT NOT NULL, `type` INTEGER NOT NULL, `color` INTEGER NOT NULL, `notes` TEXT NOT NULL, `rest` INTEGER NOT NULL, `linkId` INTEGER NOT NULL, FOREIGN KEY(`routineId`) REFERENCES `routines`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Every column of sets is NOT NULL, so an insert must supply weight, count, reps, distance
        // and duration, even when only some of them apply. Deleting the parent exercise deletes
        // the set.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exerciseId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `weight` REAL NOT NULL, `count` INTEGER NOT NULL, `reps` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` INTEGER NOT NULL, FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // exercises_photos stores one text path per row and is removed together with its exercise.
        db.execSQL("CREATE TABLE IF NOT EXISTS `exercises_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exerciseId` INTEGER NOT NULL, `photoUrl` TEXT NOT NULL, FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The _savings tables have no AUTOINCREMENT; their key pairs the stored id with workoutId.
        // Routine 3 can therefore be saved once under workout 10 and again under workout 11, but
        // saving routine 3 twice under workout 10 conflicts on the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `routines_savings` (`id` INTEGER NOT NULL, `workoutId` INTEGER NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`, `workoutId`), FOREIGN KEY(`workoutId`) REFERENCES `workouts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // exercises_savings reaches its parent through both routineId and workoutId. A row with
        // routineId 3 and workoutId 10 needs a routines_savings row (3, 10), so a copied exercise
        // can only hang off a routine copy stored under the same workout.
        db.execSQL("CREATE TABLE IF NOT EXISTS `exercises_savings` (`id` INTEGER NOT NULL, `routineId` INTEGER NOT NULL, `workoutId` INTEGER NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, `muscle` TEXT NOT NULL, `type` INTEGER NOT NULL, `color` INTEGER NOT NULL, `notes` TEXT NOT NULL, `rest` INTEGER NOT NULL, `linkId` INTEGER NOT NULL, PRIMARY KEY(`id`, `workoutId`), FOREIGN KEY(`routineId`, `workoutId`) REFERENCES `routines_savings`(`id`, `workoutId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // sets_savings points at exercises_savings by (exerciseId, workoutId) in the same way.
        // When enforcement is on, the parent exercise copy must be inserted before its sets, or
        // the insert fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sets_savings` (`id` INTEGER NOT NULL, `workoutId` INTEGER NOT NULL, `exerciseId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `weight` REAL NOT NULL, `count` INTEGER NOT NULL, `reps` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`, `workoutId`), FOREIGN KEY(`exerciseId`, `workoutId`) REFERENCES `exercises_savings`(`id`, `workoutId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same reference shape as sets_savings, storing a photo path per copied exercise.
        db.execSQL("CREATE TABLE IF NOT EXISTS `exercises_photos_savings` (`id` INTEGER NOT NULL, `exerciseId` INTEGER NOT NULL, `workoutId` INTEGER NOT NULL, `photoUrl` TEXT NOT NULL, PRIMARY KEY(`id`, `workoutId`), FOREIGN KEY(`exerciseId`, `workoutId`) REFERENCES `exercises_savings`(`id`, `workoutId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // All four columns form the key, so each row only records that a reminder exists. The same
        // routine, time and day stored twice under one workout conflicts. The two-column reference
        // ties the reminder to the routine copy with the same workoutId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `routines_reminders_savings` (`workoutId` INTEGER NOT NULL, `routineId` INTEGER NOT NULL, `time` INTEGER NOT NULL, `dayOfWeek` INTEGER NOT NULL, PRIMARY KEY(`workoutId`, `routineId`, `time`, `dayOfWeek`), FOREIGN KEY(`routineId`, `workoutId`) REFERENCES `routines_savings`(`id`, `workoutId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // workouts_players_history is keyed by date alone, so two rows with the same date value
        // cannot coexist. That date is the value the other three _history tables use to reach
        // their parent.
        db.execSQL("CREATE TABLE IF NOT EXISTS `workouts_players_history` (`date` INTEGER NOT NULL, `length` INTEGER NOT NULL, `exerciseCount` INTEGER NOT NULL, `routineName` TEXT NOT NULL, PRIMARY KEY(`date`))");
        // exercises_players_history is keyed by (id, date) and references its parent by date
        // alone. Deleting the parent row for one date removes every exercise recorded under that
        // date and, through them, their sets and photos.
        db.execSQL("CREATE TABLE IF NOT EXISTS `exercises_players_history` (`date` INTEGER NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `muscle` TEXT NOT NULL, `type` INTEGER NOT NULL, `color` INTEGER NOT NULL, `notes` TEXT NOT NULL, `rest` INTEGER NOT NULL, `linkId` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`, `date`), FOREIGN KEY(`date`) REFERENCES `workouts_players_history`(`date`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The three-part key (id, exerciseId, date) lets the same set id repeat under different
        // exercises of one date. The foreign key needs an exercises_players_history row whose id
        // equals exerciseId and whose date matches.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sets_players_history` (`id` INTEGER NOT NULL, `date` INTEGER NOT NULL, `exerciseId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `count` INTEGER NOT NULL, `weight` REAL NOT NULL, `reps` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`, `exerciseId`, `date`), FOREIGN KEY(`exerciseId`, `date`) REFERENCES `exercises_players_history`(`id`, `date`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same key and reference shape as sets_players_history, holding one photo path per row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `exercise_photos_player_history` (`id` INTEGER NOT NULL, `date` INTEGER NOT NULL, `exerciseId` INTEGER NOT NULL, `photoUrl` TEXT NOT NULL, PRIMARY KEY(`id`, `exerciseId`, `date`), FOREIGN KEY(`exerciseId`, `date`) REFERENCES `exercises_players_history`(`id`, `date`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // body_metrics has no foreign keys and is keyed by date, so it holds at most one weight
        // and body-fat reading per distinct date value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `body_metrics` (`date` INTEGER NOT NULL, `weight` REAL NOT NULL, `bodyFat` REAL NOT NULL, PRIMARY KEY(`date`))");
        // routines_reminders is keyed by all three of its columns, like its savings counterpart
        // without workoutId, and deleting the routine removes its reminders.
        db.execSQL("CREATE TABLE IF NOT EXISTS `routines_reminders` (`routineId` INTEGER NOT NULL, `time` INTEGER NOT NULL, `dayOfWeek` INTEGER NOT NULL, PRIMARY KEY(`routineId`, `time`, `dayOfWeek`), FOREIGN KEY(`routineId`) REFERENCES `routines`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // room_master_table holds the identity hash that later opens read back to confirm the
        // file's schema matches this class.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps the table to a single row, and INSERT OR REPLACE overwrites that row
        // instead of failing if it already exists. The quoted hash has to stay equal to the first
        // hash passed to RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f9473b92033d14b2e7aaddee1702441a')");
      }

      // Drops the sixteen schema tables for a rebuild, then tells every registered callback about
      // the destructive step. room_master_table is not dropped; the IF NOT EXISTS and OR REPLACE
      // in createAllTables let the rebuild run over it. IF EXISTS keeps a partly built file from
      // failing on a missing table.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `workouts`");
        db.execSQL("DROP TABLE IF EXISTS `routines`");
        db.execSQL("DROP TABLE IF EXISTS `exercises`");
        db.execSQL("DROP TABLE IF EXISTS `sets`");
        db.execSQL("DROP TABLE IF EXISTS `exercises_photos`");
        db.execSQL("DROP TABLE IF EXISTS `routines_savings`");
        db.execSQL("DROP TABLE IF EXISTS `exercises_savings`");
        db.execSQL("DROP TABLE IF EXISTS `sets_savings`");
        db.execSQL("DROP TABLE IF EXISTS `exercises_photos_savings`");
        db.execSQL("DROP TABLE IF EXISTS `routines_reminders_savings`");
        db.execSQL("DROP TABLE IF EXISTS `workouts_players_history`");
        db.execSQL("DROP TABLE IF EXISTS `exercises_players_history`");
        db.execSQL("DROP TABLE IF EXISTS `sets_players_history`");
        db.execSQL("DROP TABLE IF EXISTS `exercise_photos_player_history`");
        db.execSQL("DROP TABLE IF EXISTS `body_metrics`");
        db.execSQL("DROP TABLE IF EXISTS `routines_reminders`");
        // mCallbacks comes from the base class and may be null, hence the check. The indexed loop
        // calls callbacks in list order, with the size read once before the loop starts.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Tables are already made by createAllTables; this step only forwards the creation event, so
      // callbacks see a database whose tables exist.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, whether the file was just created, migrated or already current.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the connection in the base class's mDatabase field first, so the setup that
        // follows and the callbacks run with it already set.
        mDatabase = db;
        // SQLite keeps foreign-key enforcement off by default and the setting lasts only for the
        // connection, so it is issued on each open. Without it none of the ON DELETE CASCADE
        // clauses fire and child rows stay behind after their parent is deleted.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so that writes to the tables listed
        // in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(db);
        // Callbacks run last, after enforcement is on and the tracker is prepared.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Before migrations change any table, removes the FTS synchronization triggers through
      // DBUtil.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty; no step runs after a migration.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Compares each of the sixteen tables in the opened file with its expected shape and stops
      // at the first difference. On a mismatch it returns a failed result whose message prints the
      // expected and found descriptions; a file where every table matches gets a successful result
      // with no message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The map's initial capacity equals the column count, three here.
        final HashMap<String, TableInfo.Column> _columnsWorkouts = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are the name, the type affinity, the not-null flag, the primary-key
        // position and the default value. The lone key column has position 1 and every other
        // column 0. true mirrors the NOT NULL in the DDL, and the null default means no DEFAULT
        // clause is expected.
        _columnsWorkouts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWorkouts.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkouts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkouts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkouts = new TableInfo("workouts", _columnsWorkouts, _foreignKeysWorkouts, _indicesWorkouts);
        // TableInfo.read queries the file's actual columns, foreign keys and indices for the named
        // table.
        final TableInfo _existingWorkouts = TableInfo.read(db, "workouts");
        // Equality covers the table name, columns, foreign keys and indices, so an extra column, a
        // changed type or a different ON DELETE action in the file each fail here.
        if (!_infoWorkouts.equals(_existingWorkouts)) {
          // The label names the table and the entity class it maps to. This message is the only
          // detail returned about which table differed and how.
          return new RoomOpenHelper.ValidationResult(false, "workouts(com.gartanex.gartanex.data.db.entities.Workout).\n"
                  + " Expected:\n" + _infoWorkouts + "\n"
                  + " Found:\n" + _existingWorkouts);
        }
        // routines expects three columns and neither foreign keys nor indices, like workouts.
        final HashMap<String, TableInfo.Column> _columnsRoutines = new HashMap<String, TableInfo.Column>(3);
        _columnsRoutines.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRoutines.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsRoutines.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoutines = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoutines = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoutines = new TableInfo("routines", _columnsRoutines, _foreignKeysRoutines, _indicesRoutines);
        final TableInfo _existingRoutines = TableInfo.read(db, "routines");
        if (!_infoRoutines.equals(_existingRoutines)) {
          return new RoomOpenHelper.ValidationResult(false, "routines(com.gartanex.gartanex.data.db.entities.Routine).\n"
                  + " Expected:\n" + _infoRoutines + "\n"
                  + " Found:\n" + _existingRoutines);
        }
        // exercises has ten columns, so the map is sized for ten. Only id carries a key position.
        final HashMap<String, TableInfo.Column> _columnsExercises = new HashMap<String, TableInfo.Column>(10);
        _columnsExercises.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsExercises.put("routineId", new TableInfo.Column("routineId", "INTEGER", true, 0, null, 1));
        _columnsExercises.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsExercises.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsExercises.put("muscle", new TableInfo.Column("muscle", "TEXT", true, 0, null, 1));
        _columnsExercises.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsExercises.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsExercises.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
        _columnsExercises.put("rest", new TableInfo.Column("rest", "INTEGER", true, 0, null, 1));
        _columnsExercises.put("linkId", new TableInfo.Column("linkId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExercises = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. They must match the REFERENCES
        // clause in createAllTables: CASCADE on delete, NO ACTION on update, routineId to id.
        _foreignKeysExercises.add(new TableInfo.ForeignKey("routines", "CASCADE", "NO ACTION", Arrays.asList("routineId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesExercises = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExercises = new TableInfo("exercises", _columnsExercises, _foreignKeysExercises, _indicesExercises);
        final TableInfo _existingExercises = TableInfo.read(db, "exercises");
        if (!_infoExercises.equals(_existingExercises)) {
          return new RoomOpenHelper.ValidationResult(false, "exercises(com.gartanex.gartanex.data.db.entities.Exercise).\n"
                  + " Expected:\n" + _infoExercises + "\n"
                  + " Found:\n" + _existingExercises);
        }
        // sets expects weight and distance as REAL and the other six columns as INTEGER, so a file
        // that stored weight as INTEGER would fail this check.
        final HashMap<String, TableInfo.Column> _columnsSets = new HashMap<String, TableInfo.Column>(8);
        _columnsSets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSets.put("exerciseId", new TableInfo.Column("exerciseId", "INTEGER", true, 0, null, 1));
        _columnsSets.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsSets.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
        _columnsSets.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsSets.put("reps", new TableInfo.Column("reps", "INTEGER", true, 0, null, 1));
        _columnsSets.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
        _columnsSets.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSets = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSets.add(new TableInfo.ForeignKey("exercises", "CASCADE", "NO ACTION", Arrays.asList("exerciseId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSets = new TableInfo("sets", _columnsSets, _foreignKeysSets, _indicesSets);
        final TableInfo _existingSets = TableInfo.read(db, "sets");
        if (!_infoSets.equals(_existingSets)) {
          return new RoomOpenHelper.ValidationResult(false, "sets(com.gartanex.gartanex.data.db.entities.Set).\n"
                  + " Expected:\n" + _infoSets + "\n"
                  + " Found:\n" + _existingSets);
        }
        // exercises_photos must have the same single-column cascade to exercises as sets.
        final HashMap<String, TableInfo.Column> _columnsExercisesPhotos = new HashMap<String, TableInfo.Column>(3);
        _columnsExercisesPhotos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsExercisesPhotos.put("exerciseId", new TableInfo.Column("exerciseId", "INTEGER", true, 0, null, 1));
        _columnsExercisesPhotos.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExercisesPhotos = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysExercisesPhotos.add(new TableInfo.ForeignKey("exercises", "CASCADE", "NO ACTION", Arrays.asList("exerciseId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesExercisesPhotos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExercisesPhotos = new TableInfo("exercises_photos", _columnsExercisesPhotos, _foreignKeysExercisesPhotos, _indicesExercisesPhotos);
        final TableInfo _existingExercisesPhotos = TableInfo.read(db, "exercises_photos");
        if (!_infoExercisesPhotos.equals(_existingExercisesPhotos)) {
          return new RoomOpenHelper.ValidationResult(false, "exercises_photos(com.gartanex.gartanex.data.db.entities.ExercisePhoto).\n"
                  + " Expected:\n" + _infoExercisesPhotos + "\n"
                  + " Found:\n" + _existingExercisesPhotos);
        }
        // routines_savings has four columns, and its key spans two of them.
        final HashMap<String, TableInfo.Column> _columnsRoutinesSavings = new HashMap<String, TableInfo.Column>(4);
        _columnsRoutinesSavings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // workoutId holds key position 2 and id position 1, matching PRIMARY KEY(id, workoutId).
        // Swapping them would fail against a file built by createAllTables.
        _columnsRoutinesSavings.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 2, null, 1));
        _columnsRoutinesSavings.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsRoutinesSavings.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoutinesSavings = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRoutinesSavings.add(new TableInfo.ForeignKey("workouts", "CASCADE", "NO ACTION", Arrays.asList("workoutId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRoutinesSavings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoutinesSavings = new TableInfo("routines_savings", _columnsRoutinesSavings, _foreignKeysRoutinesSavings, _indicesRoutinesSavings);
        final TableInfo _existingRoutinesSavings = TableInfo.read(db, "routines_savings");
        if (!_infoRoutinesSavings.equals(_existingRoutinesSavings)) {
          return new RoomOpenHelper.ValidationResult(false, "routines_savings(com.gartanex.gartanex.data.db.entities.savings.RoutineSaving).\n"
                  + " Expected:\n" + _infoRoutinesSavings + "\n"
                  + " Found:\n" + _existingRoutinesSavings);
        }
        // exercises_savings repeats the eleven exercises columns plus workoutId, with id and
        // workoutId as key positions 1 and 2.
        final HashMap<String, TableInfo.Column> _columnsExercisesSavings = new HashMap<String, TableInfo.Column>(11);
        _columnsExercisesSavings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsExercisesSavings.put("routineId", new TableInfo.Column("routineId", "INTEGER", true, 0, null, 1));
        _columnsExercisesSavings.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 2, null, 1));
        _columnsExercisesSavings.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsExercisesSavings.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsExercisesSavings.put("muscle", new TableInfo.Column("muscle", "TEXT", true, 0, null, 1));
        _columnsExercisesSavings.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsExercisesSavings.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsExercisesSavings.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
        _columnsExercisesSavings.put("rest", new TableInfo.Column("rest", "INTEGER", true, 0, null, 1));
        _columnsExercisesSavings.put("linkId", new TableInfo.Column("linkId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExercisesSavings = new HashSet<TableInfo.ForeignKey>(1);
        // In a two-column foreign key the local and referenced lists pair up by index: routineId
        // with id, and workoutId with workoutId.
        _foreignKeysExercisesSavings.add(new TableInfo.ForeignKey("routines_savings", "CASCADE", "NO ACTION", Arrays.asList("routineId", "workoutId"), Arrays.asList("id", "workoutId")));
        final HashSet<TableInfo.Index> _indicesExercisesSavings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExercisesSavings = new TableInfo("exercises_savings", _columnsExercisesSavings, _foreignKeysExercisesSavings, _indicesExercisesSavings);
        final TableInfo _existingExercisesSavings = TableInfo.read(db, "exercises_savings");
        if (!_infoExercisesSavings.equals(_existingExercisesSavings)) {
          return new RoomOpenHelper.ValidationResult(false, "exercises_savings(com.gartanex.gartanex.data.db.entities.savings.ExerciseSaving).\n"
                  + " Expected:\n" + _infoExercisesSavings + "\n"
                  + " Found:\n" + _existingExercisesSavings);
        }
        // sets_savings adds workoutId as key position 2 to the sets columns. exerciseId is not
        // part of its key.
        final HashMap<String, TableInfo.Column> _columnsSetsSavings = new HashMap<String, TableInfo.Column>(9);
        _columnsSetsSavings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSetsSavings.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 2, null, 1));
        _columnsSetsSavings.put("exerciseId", new TableInfo.Column("exerciseId", "INTEGER", true, 0, null, 1));
        _columnsSetsSavings.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsSetsSavings.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
        _columnsSetsSavings.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsSetsSavings.put("reps", new TableInfo.Column("reps", "INTEGER", true, 0, null, 1));
        _columnsSetsSavings.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
        _columnsSetsSavings.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSetsSavings = new HashSet<TableInfo.ForeignKey>(1);
        // Pairs exerciseId with exercises_savings.id and workoutId with workoutId, matching the
        // composite REFERENCES clause.
        _foreignKeysSetsSavings.add(new TableInfo.ForeignKey("exercises_savings", "CASCADE", "NO ACTION", Arrays.asList("exerciseId", "workoutId"), Arrays.asList("id", "workoutId")));
        final HashSet<TableInfo.Index> _indicesSetsSavings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetsSavings = new TableInfo("sets_savings", _columnsSetsSavings, _foreignKeysSetsSavings, _indicesSetsSavings);
        final TableInfo _existingSetsSavings = TableInfo.read(db, "sets_savings");
        if (!_infoSetsSavings.equals(_existingSetsSavings)) {
          return new RoomOpenHelper.ValidationResult(false, "sets_savings(com.gartanex.gartanex.data.db.entities.savings.SetSaving).\n"
                  + " Expected:\n" + _infoSetsSavings + "\n"
                  + " Found:\n" + _existingSetsSavings);
        }
        // exercises_photos_savings has the same key and reference shape as sets_savings, with four
        // columns.
        final HashMap<String, TableInfo.Column> _columnsExercisesPhotosSavings = new HashMap<String, TableInfo.Column>(4);
        _columnsExercisesPhotosSavings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsExercisesPhotosSavings.put("exerciseId", new TableInfo.Column("exerciseId", "INTEGER", true, 0, null, 1));
        _columnsExercisesPhotosSavings.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 2, null, 1));
        _columnsExercisesPhotosSavings.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExercisesPhotosSavings = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysExercisesPhotosSavings.add(new TableInfo.ForeignKey("exercises_savings", "CASCADE", "NO ACTION", Arrays.asList("exerciseId", "workoutId"), Arrays.asList("id", "workoutId")));
        final HashSet<TableInfo.Index> _indicesExercisesPhotosSavings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExercisesPhotosSavings = new TableInfo("exercises_photos_savings", _columnsExercisesPhotosSavings, _foreignKeysExercisesPhotosSavings, _indicesExercisesPhotosSavings);
        final TableInfo _existingExercisesPhotosSavings = TableInfo.read(db, "exercises_photos_savings");
        if (!_infoExercisesPhotosSavings.equals(_existingExercisesPhotosSavings)) {
          return new RoomOpenHelper.ValidationResult(false, "exercises_photos_savings(com.gartanex.gartanex.data.db.entities.savings.ExercisePhotoSaving).\n"
                  + " Expected:\n" + _infoExercisesPhotosSavings + "\n"
                  + " Found:\n" + _existingExercisesPhotosSavings);
        }
        // Every column of routines_reminders_savings belongs to the key.
        final HashMap<String, TableInfo.Column> _columnsRoutinesRemindersSavings = new HashMap<String, TableInfo.Column>(4);
        // Positions 1 to 4 follow PRIMARY KEY(workoutId, routineId, time, dayOfWeek): workoutId 1,
        // routineId 2, time 3, dayOfWeek 4.
        _columnsRoutinesRemindersSavings.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 1, null, 1));
        _columnsRoutinesRemindersSavings.put("routineId", new TableInfo.Column("routineId", "INTEGER", true, 2, null, 1));
        _columnsRoutinesRemindersSavings.put("time", new TableInfo.Column("time", "INTEGER", true, 3, null, 1));
        _columnsRoutinesRemindersSavings.put("dayOfWeek", new TableInfo.Column("dayOfWeek", "INTEGER", true, 4, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoutinesRemindersSavings = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRoutinesRemindersSavings.add(new TableInfo.ForeignKey("routines_savings", "CASCADE", "NO ACTION", Arrays.asList("routineId", "workoutId"), Arrays.asList("id", "workoutId")));
        final HashSet<TableInfo.Index> _indicesRoutinesRemindersSavings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoutinesRemindersSavings = new TableInfo("routines_reminders_savings", _columnsRoutinesRemindersSavings, _foreignKeysRoutinesRemindersSavings, _indicesRoutinesRemindersSavings);
        final TableInfo _existingRoutinesRemindersSavings = TableInfo.read(db, "routines_reminders_savings");
        if (!_infoRoutinesRemindersSavings.equals(_existingRoutinesRemindersSavings)) {
          return new RoomOpenHelper.ValidationResult(false, "routines_reminders_savings(com.gartanex.gartanex.data.db.entities.savings.RoutineReminderSaving).\n"
                  + " Expected:\n" + _infoRoutinesRemindersSavings + "\n"
                  + " Found:\n" + _existingRoutinesRemindersSavings);
        }
        // workouts_players_history has date as its sole key column and has no foreign keys.
        final HashMap<String, TableInfo.Column> _columnsWorkoutsPlayersHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsWorkoutsPlayersHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, 1));
        _columnsWorkoutsPlayersHistory.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, 1));
        _columnsWorkoutsPlayersHistory.put("exerciseCount", new TableInfo.Column("exerciseCount", "INTEGER", true, 0, null, 1));
        _columnsWorkoutsPlayersHistory.put("routineName", new TableInfo.Column("routineName", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkoutsPlayersHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkoutsPlayersHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkoutsPlayersHistory = new TableInfo("workouts_players_history", _columnsWorkoutsPlayersHistory, _foreignKeysWorkoutsPlayersHistory, _indicesWorkoutsPlayersHistory);
        final TableInfo _existingWorkoutsPlayersHistory = TableInfo.read(db, "workouts_players_history");
        if (!_infoWorkoutsPlayersHistory.equals(_existingWorkoutsPlayersHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "workouts_players_history(com.gartanex.gartanex.data.db.entities.history.WorkoutPlayerHistory).\n"
                  + " Expected:\n" + _infoWorkoutsPlayersHistory + "\n"
                  + " Found:\n" + _existingWorkoutsPlayersHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsExercisesPlayersHistory = new HashMap<String, TableInfo.Column>(10);
        // date is declared first in the DDL but holds key position 2, because the key clause is
        // PRIMARY KEY(id, date). Positions follow the key clause, not the column order.
        _columnsExercisesPlayersHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 2, null, 1));
        _columnsExercisesPlayersHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsExercisesPlayersHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsExercisesPlayersHistory.put("muscle", new TableInfo.Column("muscle", "TEXT", true, 0, null, 1));
        _columnsExercisesPlayersHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsExercisesPlayersHistory.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsExercisesPlayersHistory.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
        _columnsExercisesPlayersHistory.put("rest", new TableInfo.Column("rest", "INTEGER", true, 0, null, 1));
        _columnsExercisesPlayersHistory.put("linkId", new TableInfo.Column("linkId", "INTEGER", true, 0, null, 1));
        _columnsExercisesPlayersHistory.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExercisesPlayersHistory = new HashSet<TableInfo.ForeignKey>(1);
        // A single-column reference by date, so deleting a history parent cascades here.
        _foreignKeysExercisesPlayersHistory.add(new TableInfo.ForeignKey("workouts_players_history", "CASCADE", "NO ACTION", Arrays.asList("date"), Arrays.asList("date")));
        final HashSet<TableInfo.Index> _indicesExercisesPlayersHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExercisesPlayersHistory = new TableInfo("exercises_players_history", _columnsExercisesPlayersHistory, _foreignKeysExercisesPlayersHistory, _indicesExercisesPlayersHistory);
        final TableInfo _existingExercisesPlayersHistory = TableInfo.read(db, "exercises_players_history");
        if (!_infoExercisesPlayersHistory.equals(_existingExercisesPlayersHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "exercises_players_history(com.gartanex.gartanex.data.db.entities.history.ExercisePlayerHistory).\n"
                  + " Expected:\n" + _infoExercisesPlayersHistory + "\n"
                  + " Found:\n" + _existingExercisesPlayersHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSetsPlayersHistory = new HashMap<String, TableInfo.Column>(9);
        _columnsSetsPlayersHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // id 1, exerciseId 2, date 3, following PRIMARY KEY(id, exerciseId, date). The map's
        // insertion order has no effect on the comparison.
        _columnsSetsPlayersHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 3, null, 1));
        _columnsSetsPlayersHistory.put("exerciseId", new TableInfo.Column("exerciseId", "INTEGER", true, 2, null, 1));
        _columnsSetsPlayersHistory.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsSetsPlayersHistory.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsSetsPlayersHistory.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
        _columnsSetsPlayersHistory.put("reps", new TableInfo.Column("reps", "INTEGER", true, 0, null, 1));
        _columnsSetsPlayersHistory.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
        _columnsSetsPlayersHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSetsPlayersHistory = new HashSet<TableInfo.ForeignKey>(1);
        // Pairs exerciseId with the parent's id and date with date, as in the REFERENCES clause.
        _foreignKeysSetsPlayersHistory.add(new TableInfo.ForeignKey("exercises_players_history", "CASCADE", "NO ACTION", Arrays.asList("exerciseId", "date"), Arrays.asList("id", "date")));
        final HashSet<TableInfo.Index> _indicesSetsPlayersHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetsPlayersHistory = new TableInfo("sets_players_history", _columnsSetsPlayersHistory, _foreignKeysSetsPlayersHistory, _indicesSetsPlayersHistory);
        final TableInfo _existingSetsPlayersHistory = TableInfo.read(db, "sets_players_history");
        if (!_infoSetsPlayersHistory.equals(_existingSetsPlayersHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "sets_players_history(com.gartanex.gartanex.data.db.entities.history.SetPlayerHistory).\n"
                  + " Expected:\n" + _infoSetsPlayersHistory + "\n"
                  + " Found:\n" + _existingSetsPlayersHistory);
        }
        // Same positions as sets_players_history: id 1, exerciseId 2, date 3, with photoUrl
        // outside the key.
        final HashMap<String, TableInfo.Column> _columnsExercisePhotosPlayerHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsExercisePhotosPlayerHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsExercisePhotosPlayerHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 3, null, 1));
        _columnsExercisePhotosPlayerHistory.put("exerciseId", new TableInfo.Column("exerciseId", "INTEGER", true, 2, null, 1));
        _columnsExercisePhotosPlayerHistory.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExercisePhotosPlayerHistory = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysExercisePhotosPlayerHistory.add(new TableInfo.ForeignKey("exercises_players_history", "CASCADE", "NO ACTION", Arrays.asList("exerciseId", "date"), Arrays.asList("id", "date")));
        final HashSet<TableInfo.Index> _indicesExercisePhotosPlayerHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExercisePhotosPlayerHistory = new TableInfo("exercise_photos_player_history", _columnsExercisePhotosPlayerHistory, _foreignKeysExercisePhotosPlayerHistory, _indicesExercisePhotosPlayerHistory);
        final TableInfo _existingExercisePhotosPlayerHistory = TableInfo.read(db, "exercise_photos_player_history");
        if (!_infoExercisePhotosPlayerHistory.equals(_existingExercisePhotosPlayerHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "exercise_photos_player_history(com.gartanex.gartanex.data.db.entities.history.ExercisePhotoPlayerHistory).\n"
                  + " Expected:\n" + _infoExercisePhotosPlayerHistory + "\n"
                  + " Found:\n" + _existingExercisePhotosPlayerHistory);
        }
        // body_metrics expects date as the single key column and two REAL readings, with no
        // foreign keys.
        final HashMap<String, TableInfo.Column> _columnsBodyMetrics = new HashMap<String, TableInfo.Column>(3);
        _columnsBodyMetrics.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, 1));
        _columnsBodyMetrics.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
        _columnsBodyMetrics.put("bodyFat", new TableInfo.Column("bodyFat", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBodyMetrics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBodyMetrics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBodyMetrics = new TableInfo("body_metrics", _columnsBodyMetrics, _foreignKeysBodyMetrics, _indicesBodyMetrics);
        final TableInfo _existingBodyMetrics = TableInfo.read(db, "body_metrics");
        if (!_infoBodyMetrics.equals(_existingBodyMetrics)) {
          return new RoomOpenHelper.ValidationResult(false, "body_metrics(com.gartanex.gartanex.data.db.entities.body_metrics.BodyMetrics).\n"
                  + " Expected:\n" + _infoBodyMetrics + "\n"
                  + " Found:\n" + _existingBodyMetrics);
        }
        // routines_reminders expects all three columns as key positions 1 to 3 and a cascading
        // reference to routines.
        final HashMap<String, TableInfo.Column> _columnsRoutinesReminders = new HashMap<String, TableInfo.Column>(3);
        _columnsRoutinesReminders.put("routineId", new TableInfo.Column("routineId", "INTEGER", true, 1, null, 1));
        _columnsRoutinesReminders.put("time", new TableInfo.Column("time", "INTEGER", true, 2, null, 1));
        _columnsRoutinesReminders.put("dayOfWeek", new TableInfo.Column("dayOfWeek", "INTEGER", true, 3, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoutinesReminders = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRoutinesReminders.add(new TableInfo.ForeignKey("routines", "CASCADE", "NO ACTION", Arrays.asList("routineId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRoutinesReminders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoutinesReminders = new TableInfo("routines_reminders", _columnsRoutinesReminders, _foreignKeysRoutinesReminders, _indicesRoutinesReminders);
        final TableInfo _existingRoutinesReminders = TableInfo.read(db, "routines_reminders");
        if (!_infoRoutinesReminders.equals(_existingRoutinesReminders)) {
          return new RoomOpenHelper.ValidationResult(false, "routines_reminders(com.gartanex.gartanex.data.db.entities.reminders.RoutineReminder).\n"
                  + " Expected:\n" + _infoRoutinesReminders + "\n"
                  + " Found:\n" + _existingRoutinesReminders);
        }
        // Reached only when all sixteen tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f9473b92033d14b2e7aaddee1702441a", "fe13d23aa4aba8c92b19ffcca70bc96a");
    // Joins the context and file name from the configuration with the open callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The helper comes from the factory held in the configuration, so the SQLite backend is chosen
    // by whoever built that configuration.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Neither map has entries because no FTS shadow tables or views are declared. The table list
  // names every schema table, and a table left out of it could not be observed for changes.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "workouts","routines","exercises","sets","exercises_photos","routines_savings","exercises_savings","sets_savings","exercises_photos_savings","routines_reminders_savings","workouts_players_history","exercises_players_history","sets_players_history","exercise_photos_player_history","body_metrics","routines_reminders");
  }

  // Maps each DAO interface to the converter classes its implementation reports needing, so the
  // base class can check that they were supplied. Each entry is keyed by the interface and filled
  // from the implementation class that the matching getter builds.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WorkoutDao.class, WorkoutDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RoutineDao.class, RoutineDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExerciseDao.class, ExerciseDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExerciseSetDao.class, ExerciseSetDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExercisePhotoDao.class, ExercisePhotoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExerciseQueries.class, ExerciseQueriesImpl.getRequiredConverters());
    _typeConvertersMap.put(ExercisePhotoQueries.class, ExercisePhotoQueriesImpl.getRequiredConverters());
    // The RoutineReminderQueries entry takes its list from RoutineReminderDao, the class that
    // getRoutineReminderQueries constructs.
    _typeConvertersMap.put(RoutineReminderQueries.class, RoutineReminderDao.getRequiredConverters());
    _typeConvertersMap.put(RoutineQueries.class, RoutineQueriesImpl.getRequiredConverters());
    // The SetQueries entry takes its list from SetDao, the class that getSetQueries constructs.
    _typeConvertersMap.put(SetQueries.class, SetDao.getRequiredConverters());
    _typeConvertersMap.put(PhotoSavingsDao.class, PhotoSavingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExerciseSavingsDao.class, ExerciseSavingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReminderSavingsDao.class, ReminderSavingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RoutineSavingsDao.class, RoutineSavingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BodyMetricDao.class, BodyMetricDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RoutineHistoryDao.class, RoutineHistoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns a new empty set because no auto-migration spec classes are required.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are declared. Arrays.asList with no arguments yields an empty
  // fixed-size list, so a version change relies on migrations given elsewhere or on a rebuild
  // through dropAllTables.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList();
    return _autoMigrations;
  }

  // Double-checked lazy creation. The unlocked read returns an existing instance without locking,
  // and only a null field sends the thread into the lock to check again and build WorkoutDaoImpl.
  // Two threads racing on the first call therefore end up sharing one instance.
  @Override
  public WorkoutDao getWorkoutDao() {
    if (workoutDao != null) {
      return workoutDao;
    } else {
      // The inner null check stops a second construction when another thread finished building
      // between the outer check and taking the lock.
      synchronized(this) {
        if(workoutDao == null) {
          workoutDao = new WorkoutDaoImpl(this);
        }
        return workoutDao;
      }
    }
  }

  // Every getter locks on the same database object, so first-time construction of different DAOs
  // happens one at a time. Once built, this getter returns the single RoutineDaoImpl without
  // locking.
  @Override
  public RoutineDao getRoutineDao() {
    if (routineDao != null) {
      return routineDao;
    } else {
      synchronized(this) {
        if(routineDao == null) {
          routineDao = new RoutineDaoImpl(this);
        }
        return routineDao;
      }
    }
  }

  // Same lazy, single-instance creation, building an ExerciseDaoImpl bound to this database.
  @Override
  public ExerciseDao getExerciseDao() {
    if (exerciseDao != null) {
      return exerciseDao;
    } else {
      synchronized(this) {
        if(exerciseDao == null) {
          exerciseDao = new ExerciseDaoImpl(this);
        }
        return exerciseDao;
      }
    }
  }

  // Builds one ExerciseSetDaoImpl on first use and returns that instance on every later call.
  @Override
  public ExerciseSetDao getExerciseSetDao() {
    if (exerciseSetDao != null) {
      return exerciseSetDao;
    } else {
      synchronized(this) {
        if(exerciseSetDao == null) {
          exerciseSetDao = new ExerciseSetDaoImpl(this);
        }
        return exerciseSetDao;
      }
    }
  }

  // Builds one ExercisePhotoDaoImpl on first use, under the shared lock.
  @Override
  public ExercisePhotoDao getExercisePhotoDao() {
    if (exercisePhotoDao != null) {
      return exercisePhotoDao;
    } else {
      synchronized(this) {
        if(exercisePhotoDao == null) {
          exercisePhotoDao = new ExercisePhotoDaoImpl(this);
        }
        return exercisePhotoDao;
      }
    }
  }

  // Returns the single ExerciseQueriesImpl, constructing it on the first call.
  @Override
  public ExerciseQueries getExerciseQueries() {
    if (exerciseQueries != null) {
      return exerciseQueries;
    } else {
      synchronized(this) {
        if(exerciseQueries == null) {
          exerciseQueries = new ExerciseQueriesImpl(this);
        }
        return exerciseQueries;
      }
    }
  }

  // Returns the single ExercisePhotoQueriesImpl, constructing it on the first call.
  @Override
  public ExercisePhotoQueries getExercisePhotoQueries() {
    if (exercisePhotoQueries != null) {
      return exercisePhotoQueries;
    } else {
      synchronized(this) {
        if(exercisePhotoQueries == null) {
          exercisePhotoQueries = new ExercisePhotoQueriesImpl(this);
        }
        return exercisePhotoQueries;
      }
    }
  }

  // Declared to return RoutineReminderQueries, but the instance it builds and keeps is a
  // RoutineReminderDao.
  @Override
  public RoutineReminderQueries getRoutineReminderQueries() {
    if (routineReminderQueries != null) {
      return routineReminderQueries;
    } else {
      synchronized(this) {
        if(routineReminderQueries == null) {
          routineReminderQueries = new RoutineReminderDao(this);
        }
        return routineReminderQueries;
      }
    }
  }

  // Returns the single RoutineQueriesImpl, constructing it under the shared lock on the first
  // call.
  @Override
  public RoutineQueries getRoutineQueries() {
    if (routineQueries != null) {
      return routineQueries;
    } else {
      synchronized(this) {
        if(routineQueries == null) {
          routineQueries = new RoutineQueriesImpl(this);
        }
        return routineQueries;
      }
    }
  }

  // Declared to return SetQueries, but the instance it builds and keeps is a SetDao.
  @Override
  public SetQueries getSetQueries() {
    if (setQueries != null) {
      return setQueries;
    } else {
      synchronized(this) {
        if(setQueries == null) {
          setQueries = new SetDao(this);
        }
        return setQueries;
      }
    }
  }

  // Builds one PhotoSavingsDaoImpl on first use and returns it from then on.
  @Override
  public PhotoSavingsDao getPhotoSavingsDao() {
    if (photoSavingsDao != null) {
      return photoSavingsDao;
    } else {
      synchronized(this) {
        if(photoSavingsDao == null) {
          photoSavingsDao = new PhotoSavingsDaoImpl(this);
        }
        return photoSavingsDao;
      }
    }
  }

  // Builds one ExerciseSavingsDaoImpl on first use and returns it from then on.
  @Override
  public ExerciseSavingsDao getExerciseSavingsDao() {
    if (exerciseSavingsDao != null) {
      return exerciseSavingsDao;
    } else {
      synchronized(this) {
        if(exerciseSavingsDao == null) {
          exerciseSavingsDao = new ExerciseSavingsDaoImpl(this);
        }
        return exerciseSavingsDao;
      }
    }
  }

  // Builds one ReminderSavingsDaoImpl on first use and returns it from then on.
  @Override
  public ReminderSavingsDao getReminderSavingsDao() {
    if (reminderSavingsDao != null) {
      return reminderSavingsDao;
    } else {
      synchronized(this) {
        if(reminderSavingsDao == null) {
          reminderSavingsDao = new ReminderSavingsDaoImpl(this);
        }
        return reminderSavingsDao;
      }
    }
  }

  // Builds one RoutineSavingsDaoImpl on first use and returns it from then on.
  @Override
  public RoutineSavingsDao getRoutineSavingsDao() {
    if (routineSavingsDao != null) {
      return routineSavingsDao;
    } else {
      synchronized(this) {
        if(routineSavingsDao == null) {
          routineSavingsDao = new RoutineSavingsDaoImpl(this);
        }
        return routineSavingsDao;
      }
    }
  }

  // Builds one BodyMetricDaoImpl on first use and returns it from then on.
  @Override
  public BodyMetricDao getBodyMetricDao() {
    if (bodyMetricDao != null) {
      return bodyMetricDao;
    } else {
      synchronized(this) {
        if(bodyMetricDao == null) {
          bodyMetricDao = new BodyMetricDaoImpl(this);
        }
        return bodyMetricDao;
      }
    }
  }

  // Builds one RoutineHistoryDaoImpl on first use and returns it from then on, ending the set of
  // sixteen getters that all follow the same locking rule.
  @Override
  public RoutineHistoryDao getRoutineHistoryDao() {
    if (routineHistoryDao != null) {
      return routineHistoryDao;
    } else {
      synchronized(this) {
        if(routineHistoryDao == null) {
          routineHistoryDao = new RoutineHistoryDaoImpl(this);
        }
        return routineHistoryDao;
      }
    }
  }
}
