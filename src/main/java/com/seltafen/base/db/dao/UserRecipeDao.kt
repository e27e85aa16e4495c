/*
 * Gives UserRecipe only the inherited insert, update and delete operations, with no queries of its
 * own.
 */
package com.seltafen.base.db.dao

import androidx.room.Dao
import com.seltafen.base.db.entities.UserRecipe

@Dao
abstract class UserRecipeDao() : BaseDao<UserRecipe>()
