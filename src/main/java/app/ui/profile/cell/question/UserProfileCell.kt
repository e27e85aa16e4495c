/*
 * Cell that wraps a UserProfile model for the profile list.
 */
package app.ui.profile.cell.question

import app.adapter.item.Cell
import app.profile.model.UserProfile

class UserProfileCell(
    val userProfile: UserProfile
) : Cell
