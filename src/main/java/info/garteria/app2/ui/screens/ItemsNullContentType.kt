package info.garteria.app2.ui.screens

// Default content type of list items: none.
object ItemsNullContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        // Null for every item puts all items under one shared content type.
        return null
    }
}
