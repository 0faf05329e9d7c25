package info.garteria.app2.ui.screens

// Maps a list index to the key of the item at that index.
class ItemsKeyByIndex(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException before key runs.
        return key(items[index])
    }
}
