/*
 * Supplies the shared write operations that each DAO inherits for its entity type. Inserts and
 * updates replace any row that has the same primary key, and delete matches by primary key.
 */
package com.seltafen.base.db.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(entity: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(entities: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun update(entity: T)

    @Delete
    abstract suspend fun delete(entity: T)

}
