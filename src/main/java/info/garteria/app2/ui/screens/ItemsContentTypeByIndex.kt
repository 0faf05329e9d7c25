package info.garteria.app2.ui.screens

// Maps a list index to the content type of the item at that index.
class ItemsContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException before contentType runs.
        return contentType(items[index])
    }
}
