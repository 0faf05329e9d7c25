/*
 * Adapts an item key function so it takes a list position instead.
 */
package info.garteria.app2.ui.screens

private class ItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(item)
    }
}
