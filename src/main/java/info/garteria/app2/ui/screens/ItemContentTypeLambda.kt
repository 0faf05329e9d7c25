/*
 * Turns a per-item contentType function into an index-based one; an out-of-range index throws from
 * items[index].
 */
package info.garteria.app2.ui.screens

class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any?  {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
