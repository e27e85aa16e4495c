package app.ui.profile.cell

fun listFor(listType: String) = buildList(listType)


// Index 0 holds an empty entry; other list types get only that entry.
private fun buildList(listType: String): MutableList<Any> {
    val list = mutableListOf<Any>()

    list.add(0, "")
    when (listType){
        "feet" -> {
            for (x in 1..8){
                list.add(x, x)
            }
        }
        "inch" -> {
            for (x in 0..11){
                list.add(x + 1, x)
            }
        }
    }
    return list
}
