/*
 * Implements CardViewDao on top of a RoomDatabase. insert passes the entity to an
 * EntityInsertionAdapter that binds its three fields into an INSERT OR REPLACE inside a
 * transaction. findByCardId binds the id into a pooled RoomSQLiteQuery, maps the first row of the
 * cursor into a new CardViewEntity, and returns null when no row matches.
 */
package com.belrotec.android.yosemite.trace;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CardViewDao_Impl implements CardViewDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CardViewEntity> __insertionAdapterOfCardViewEntity;

  public CardViewDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardViewEntity = new EntityInsertionAdapter<CardViewEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting an existing cardId overwrites that whole row, including
        // status and lastViewTime.
        return "INSERT OR REPLACE INTO `cardViewHistory` (`cardId`,`status`,`lastViewTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardViewEntity value) {
        // A null cardId is bound as NULL. The column is NOT NULL with no default, so SQLite aborts
        // the insert.
        if (value.cardId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cardId);
        }
        stmt.bindLong(2, value.status);
        stmt.bindLong(3, value.lastViewTime);
      }
    };
  }

  @Override
  public void insert(CardViewEntity cardViewEntity) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally rolls back whenever insert throws before setTransactionSuccessful
    // is reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCardViewEntity.insert(cardViewEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CardViewEntity findByCardId(String cardId) {
    final String _sql = "SELECT * FROM cardViewHistory WHERE cardId = ? LIMIT 1";
    // The statement is taken from Room's pool with one argument slot and is returned by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and "cardId = NULL" matches no row in SQL, so the method returns null.
    if (cardId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws instead of reading the wrong
      // index.
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLastViewTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastViewTime");
      final CardViewEntity _result;
      // LIMIT 1 and moveToFirst give one entity at most. An empty cursor yields null.
      if(_cursor.moveToFirst()) {
        _result = new CardViewEntity();
        _result.cardId = _cursor.getString(_cursorIndexOfCardId);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.lastViewTime = _cursor.getLong(_cursorIndexOfLastViewTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
