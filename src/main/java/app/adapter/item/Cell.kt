/*
 * Marker interface for list items; extending Serializable lets any cell go through Java
 * serialization.
 */
package app.adapter.item

import java.io.Serializable

interface Cell : Serializable
