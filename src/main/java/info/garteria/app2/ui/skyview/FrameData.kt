/*
 * Carries one frame's vertex arrays and their counts, plus sun altitude and view angles; the
 * satellite, aspect-line and view fields have defaults.
 */
package info.garteria.app2.ui.skyview

/** Vertex data and view parameters for one rendered frame. */
data class FrameData(
    val starVertexData: FloatArray,
    val starCount: Int,
    val lineVertexData: FloatArray,
    val lineVertexCount: Int,
    val sunAltitude: Float,
    val satelliteVertexData: FloatArray = FloatArray(0),
    val satelliteCount: Int = 0,
    val phoneAltitude: Float = 45f,
    val fovDeg: Float = 60f,
    val aspectLineGroups: Map<String, FloatArray> = emptyMap(),
    val aspectLineCounts: Map<String, Int> = emptyMap()
) {
    companion object {
        /**
         * A frame with no vertices and a sun altitude of -30, with every other field at its
         * default.
         */
        val EMPTY = FrameData(FloatArray(0), 0, FloatArray(0), 0, -30f)
    }
}
