/*
 * Builds option lists of an empty string followed by Int values; any key other than "feet" or
 * "inch" yields only the empty entry.
 */
package app.model2

object SpinnerOptions {

    fun createOptions(key: String): List<Any> {
        return buildOptions(key)
    }

    // Leading empty entry, then 1..8 for "feet" or 0..11 for "inch"
    private fun buildOptions(key: String): List<Any> {
        val list = mutableListOf<Any>()

        var i = 0
        list.add(i, "")

        when (key) {
            "feet" -> {
                i = 0
                while (i < 8) {
                    // Inserting at i + 1 keeps the empty entry at position 0.
                    list.add(i + 1, i + 1)
                    i += 1
                }
            }
            "inch" -> {
                i = 0
                while (i < 12) {
                    // Inches store i rather than i + 1, so position 1 holds 0 and position 12
                    // holds 11.
                    list.add(i + 1, i)
                    i += 1
                }
            }
        }

        return list
    }

}
