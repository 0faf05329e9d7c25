package info.garteria.app2.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PolylineDecoderTest {
    @Test
    fun decodesTheReferenceExampleAndNothingFromEmpty() {
        // the worked example of the encoded polyline format: deltas, signs and multi-chunk values
        val points = PolylineDecoder.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@")
        assertEquals(listOf(38.5 to -120.2, 40.7 to -120.95, 43.252 to -126.453),
            points.map { it.latitude to it.longitude })
        assertTrue(PolylineDecoder.decode("").isEmpty())
    }
}
