/*
 * Contract for Cell models that also give a remote path and the data object they stand for.
 */
package app.sync.model

import app.adapter.item.Cell

interface FirestoreModel : Cell {
    val remotePath: String
    fun toDataObject(): Any?
}
