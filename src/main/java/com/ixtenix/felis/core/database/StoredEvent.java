package com.ixtenix.felis.core.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** An analytics event, as JSON, kept until it is sent. */
@Entity(tableName = "events")
public class StoredEvent {
    @PrimaryKey(autoGenerate = true)
    public long id;

    @NonNull
    public String json = "";
}
