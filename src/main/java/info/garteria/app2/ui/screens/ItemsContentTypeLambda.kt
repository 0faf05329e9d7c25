/*
 * Maps a list index to the content type of that index's item.
 */
package info.garteria.app2.ui.screens

private class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
