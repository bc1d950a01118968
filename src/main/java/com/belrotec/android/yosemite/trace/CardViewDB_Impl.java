/*
 * Provides the concrete CardViewDB. It builds the SQLite open helper through a RoomOpenHelper
 * delegate that creates, drops and validates the cardViewHistory table and forwards each event to
 * any registered callbacks. It also builds an invalidation tracker over that table, empties it in
 * clearAllTables, and hands out a single lazily built CardViewDao_Impl. The identity hash written
 * at creation is the same string passed to RoomOpenHelper, which compares them on open to detect a
 * changed schema.
 */
package com.belrotec.android.yosemite.trace;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CardViewDB_Impl extends CardViewDB {
  // volatile so that the double-checked lazy creation in cardViewDao publishes a fully built DAO
  // to other threads.
  private volatile CardViewDao _cardViewDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 1 must match the version declared on CardViewDB, or Room treats the
    // file as needing migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror CardViewEntity: the String key becomes TEXT NOT NULL PRIMARY KEY, and the
        // int and long fields become INTEGER NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cardViewHistory` (`cardId` TEXT NOT NULL, `status` INTEGER NOT NULL, `lastViewTime` INTEGER NOT NULL, PRIMARY KEY(`cardId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash that RoomOpenHelper reads back to check the
        // file against the expected schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f9e28a5e2431dbeecbe1bd553a210f99')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: the table is dropped first, then each callback is told
        // so it can react before the tables are recreated.
        _db.execSQL("DROP TABLE IF EXISTS `cardViewHistory`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised, so the tracker and
        // later callbacks work against the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCardViewHistory = new HashMap<String, TableInfo.Column>(3);
        // Arguments are name, type, not-null, primary-key position and default. cardId is key
        // column 1 and the others use 0, meaning not part of the key.
        _columnsCardViewHistory.put("cardId", new TableInfo.Column("cardId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardViewHistory.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardViewHistory.put("lastViewTime", new TableInfo.Column("lastViewTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardViewHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardViewHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardViewHistory = new TableInfo("cardViewHistory", _columnsCardViewHistory, _foreignKeysCardViewHistory, _indicesCardViewHistory);
        final TableInfo _existingCardViewHistory = TableInfo.read(_db, "cardViewHistory");
        // A mismatch returns false with an expected-versus-found description, and RoomOpenHelper
        // then fails the open instead of using a table of a different shape.
        if (! _infoCardViewHistory.equals(_existingCardViewHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "cardViewHistory(com.belrotec.android.yosemite.trace.CardViewEntity).\n"
                  + " Expected:\n" + _infoCardViewHistory + "\n"
                  + " Found:\n" + _existingCardViewHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f9e28a5e2431dbeecbe1bd553a210f99", "80b1bcef9a50263fa8629f87248529f7");
    // A null configuration name gives an in-memory database, while a non-null name gives a file of
    // that name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only cardViewHistory is observed, and there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cardViewHistory");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs blocking SQL, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cardViewHistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction because VACUUM cannot run inside a
      // transaction. The inTransaction check skips it when a caller's outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CardViewDao cardViewDao() {
    // The unlocked read serves the common case. The second null check inside the lock stops two
    // threads from each creating a DAO.
    if (_cardViewDao != null) {
      return _cardViewDao;
    } else {
      synchronized(this) {
        if(_cardViewDao == null) {
          _cardViewDao = new CardViewDao_Impl(this);
        }
        return _cardViewDao;
      }
    }
  }
}
