/*
 * Function object that returns null for any item, ignoring its argument.
 */
package info.garteria.app2.ui.screens

object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
