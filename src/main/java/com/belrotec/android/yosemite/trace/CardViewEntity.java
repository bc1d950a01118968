/*
 * Room row of cardViewHistory: a non-null cardId key, an int status and a long lastViewTime.
 */
package com.belrotec.android.yosemite.trace;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "cardViewHistory")
public class CardViewEntity {
    @PrimaryKey
    @NonNull
    public String cardId;

    public int status;

    public long lastViewTime;
}
