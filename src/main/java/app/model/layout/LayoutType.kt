/*
 * Layout kinds, each carrying a string value; FLEXBOX and TILEWITHIMAGE use camelCase, others
 * lowercase.
 */
package app.model.layout

enum class LayoutType(val value: String) {
    GRID("grid"),
    TEXTFIELD("textfield"),
    TILE("tile"),
    FLEXBOX("flexBox"),
    TILEWITHIMAGE("tileWithImage")
}
