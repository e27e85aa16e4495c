/*
 * Room table row for a recipe, keyed and indexed by food document ID, with an optional date.
 */
package com.seltafen.base.db.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

@Entity(indices = [Index(value = ["foodDocId"])])
data class UserRecipe(
    @PrimaryKey val foodDocId: String,
    val foodName: String,
    val foodType: String,
    var date: Date? = null
)
