/*
 * Question cell with text, optional answers, type, answer count and a required flag defaulting
 * true.
 */
package app.ui.profile.cell.question

import app.adapter.item.Cell

class QuestionCell(
    var question: String,
    var answers: MutableList<String>?,
    val required: Boolean = true,
    var questionType: String,
    var answerCount: Int
) : Cell
