/*
 * The same index-to-item adapter for keys: each call returns key(items[index]).
 */
package info.garteria.app2.ui.screens

class ItemKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any?  {
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
