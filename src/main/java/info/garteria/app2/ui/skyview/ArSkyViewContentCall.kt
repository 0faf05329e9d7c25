package info.garteria.app2.ui.skyview

import androidx.compose.runtime.Composer

/**
 * Holds every argument so the screen content can be called again with the same values; only the
 * Composer and the Int flags change per call.
 */
class ArSkyViewContentCall(
    private val floatA: Float,
    private val floatB: Float,
    private val boolA: Boolean,
    private val boolB: Boolean,
    private val boolC: Boolean,
    private val boolD: Boolean,
    private val boolE: Boolean,
    private val boolF: Boolean,
    private val longA: Long,
    private val fnA: (Any?) -> Any?,
    private val fnB: (Any?) -> Any?,
    private val fnC: (Any?) -> Any?,
    private val fnD: (Any?) -> Any?,
    private val fnE: (Any?) -> Any?,
    private val fnF: (Any?) -> Any?,
    private val fnG: (Any?) -> Any?,
    private val fnH: (Any?) -> Any?,
    private val fnI: (Any?) -> Any?,
    private val intA: Int,
    private val intB: Int,
    private val intC: Int
) : (Composer, Int) -> Any {
    override fun invoke(p1: Composer, p2: Int): Any {
        // Arguments are passed in declaration order, so reordering the constructor parameters
        // without changing this call would misroute values.
        return arSkyViewScreenContent(
                floatA, floatB, boolA, boolB, boolC, boolD, boolE, boolF, longA, fnA, fnB, fnC, fnD,
                fnE, fnF, fnG, fnH, fnI, intA, intB, intC, p1, p2
            )
    }
}
