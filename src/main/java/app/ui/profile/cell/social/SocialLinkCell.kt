/*
 * Cell holding a titled social link, marked primary by default.
 */
package app.ui.profile.cell.social

import app.adapter.item.Cell

class SocialLinkCell(
    val title : String,
    val socialLink: String,
    val primary : Boolean = true
    ) : Cell
