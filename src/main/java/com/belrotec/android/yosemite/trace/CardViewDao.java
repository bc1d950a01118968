package com.belrotec.android.yosemite.trace;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface CardViewDao {
    /**
     * Inserting an existing cardId replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CardViewEntity cardViewEntity);

    /**
     * Matches cardId exactly. Returns at most one row, or null if none.
     */
    @Query("SELECT * FROM cardViewHistory WHERE cardId = :cardId LIMIT 1")
    CardViewEntity findByCardId(String cardId);
}
