/*
 * A function that ignores its argument and always returns null.
 */
package info.garteria.app2.ui.screens

private val ItemsNoKeyLambda: (Any?) -> Nothing? = { it: Any? -> null }
