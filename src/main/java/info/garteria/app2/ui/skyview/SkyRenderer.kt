/*
 * Draws a sky view with OpenGL ES 3.0 for a GLSurfaceView: a shaded background, constellation and
 * aspect line segments, and star and satellite point sprites. Other threads hand in data through
 * the @Volatile fields. Each frame, every draw method copies its field into a local, checks it
 * against its count and re-uploads it into one of four vertex buffers. onSurfaceCreated must run
 * first, since it builds the three shader programs, caches uniform locations and creates the
 * buffers that every draw method uses. Drawing is in painter's order with no depth test, so later
 * passes cover earlier ones.
 */
package info.garteria.app2.ui.skyview

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import info.garteria.app2.R
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class SkyRenderer(private val context: Context) : GLSurfaceView.Renderer {

    // --- Shader programs ---
    private var gradientProgram = 0
    private var starProgram = 0
    private var lineProgram = 0

    // --- Uniform locations ---
    private var gradSunAltLoc = 0
    private var gradNightModeLoc = 0
    private var gradScreenSizeLoc = 0
    private var gradPhoneAltLoc = 0
    private var gradFovVerticalLoc = 0

    private var starScreenSizeLoc = 0
    private var starNightModeLoc = 0

    private var lineScreenSizeLoc = 0
    private var lineColorLoc = 0

    // --- Data ---
    @Volatile
    var starVertexData: FloatArray = FloatArray(0)
    /**
     * Number of stars in starVertexData. The array must hold at least starCount * 7 floats or
     * drawStars skips the frame; for example, 100 stars need 700 floats.
     */
    @Volatile
    var starCount: Int = 0

    /**
     * Flat x,y pairs with two vertices per segment, read by drawConstellationLines.
     */
    @Volatile
    var lineVertexData: FloatArray = FloatArray(0)
    /**
     * Counts vertices, not segments: 10 vertices draw 5 segments and need at least 20 floats.
     */
    @Volatile
    var lineVertexCount: Int = 0

    // --- Satellite data ---
    @Volatile
    var satelliteVertexData: FloatArray = FloatArray(0)
    /**
     * Uses the same 7-float layout as stars, so the array must hold at least satelliteCount * 7
     * floats.
     */
    @Volatile
    var satelliteCount: Int = 0

    /**
     * Passed unchanged to the gradient shader as uSunAltitude each frame; this class does not
     * interpret the value itself.
     */
    @Volatile
    var sunAltitude: Float = -30f
    @Volatile
    var nightMode: Boolean = false
    @Volatile
    var cameraEnabled: Boolean = false
    /**
     * phoneAltitude and fovVerticalDeg are read only by drawGradient, which sends them to the
     * gradient shader.
     */
    @Volatile
    var phoneAltitude: Float = 45f
    @Volatile
    var fovVerticalDeg: Float = 60f

    /**
     * Set only by onSurfaceChanged and 0 before it; the star and line passes send it with the
     * height as uScreenSize.
     */
    var screenWidth = 0
        private set
    var screenHeight = 0
        private set

    // --- Aspect lines ---
    @Volatile
    var showAspectLines: Boolean = false
    /**
     * Keyed by color group; a key missing from aspectColorMap is drawn grey. Each key needs a
     * matching entry in aspectLineCounts, because a missing count is taken as 0 and that group is
     * skipped.
     */
    @Volatile
    var aspectLineGroups: Map<String, FloatArray> = emptyMap()
    @Volatile
    var aspectLineCounts: Map<String, Int> = emptyMap()

    // Constellation line color (soft blue at 35% opacity)
    private val constLineColor = floatArrayOf(0.3f, 0.6f, 0.8f, 0.35f)
    // Night mode: dark red
    private val constLineColorNight = floatArrayOf(0.4f, 0f, 0f, 0.3f)

    // Aspect line colors by group
    private val aspectColorMap = mapOf(
        "conjunction" to floatArrayOf(0.2f, 0.8f, 0.3f, 0.5f),
        "harmonious" to floatArrayOf(0.3f, 0.5f, 1.0f, 0.5f),
        "tense" to floatArrayOf(1.0f, 0.3f, 0.3f, 0.5f),
        "minor" to floatArrayOf(0.8f, 0.8f, 0.3f, 0.3f)
    )

    // --- VBOs ---
    private val vboIds = IntArray(4) // gradient, stars, const lines, satellites
    /**
     * The points (-1,-1), (3,-1) and (-1,3) form one triangle that contains the whole [-1,1] clip
     * square; the part outside it is clipped, so the background fills the screen with only three
     * vertices.
     */
    private val gradientVertices = floatArrayOf(
        -1f, -1f, 3f, -1f, -1f, 3f // fullscreen triangle
    )

    /**
     * GLSurfaceView calls this whenever its GL context is created, including after a context loss,
     * so every program, uniform location and buffer is rebuilt here. The blend state set here is
     * the one the star and satellite passes restore after their additive draws.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES30.glClearColor(0f, 0f, 0f, 1f)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        // Build shader programs
        gradientProgram = buildProgram(R.raw.sky_gradient_vertex, R.raw.sky_gradient_fragment)
        starProgram = buildProgram(R.raw.sky_star_vertex, R.raw.sky_star_fragment)
        lineProgram = buildProgram(R.raw.sky_line_vertex, R.raw.sky_line_fragment)

        // Cache uniform locations — gradient
        gradSunAltLoc = GLES30.glGetUniformLocation(gradientProgram, "uSunAltitude")
        gradNightModeLoc = GLES30.glGetUniformLocation(gradientProgram, "uNightMode")
        gradPhoneAltLoc = GLES30.glGetUniformLocation(gradientProgram, "uPhoneAltitude")
        gradFovVerticalLoc = GLES30.glGetUniformLocation(gradientProgram, "uFovVertical")

        // Cache uniform locations — stars
        starScreenSizeLoc = GLES30.glGetUniformLocation(starProgram, "uScreenSize")
        starNightModeLoc = GLES30.glGetUniformLocation(starProgram, "uNightMode")

        // Cache uniform locations — lines
        lineScreenSizeLoc = GLES30.glGetUniformLocation(lineProgram, "uScreenSize")
        lineColorLoc = GLES30.glGetUniformLocation(lineProgram, "uColor")

        // Create VBOs: gradient(0), stars(1), const lines(2), satellites(3)
        GLES30.glGenBuffers(4, vboIds, 0)

        // Upload gradient fullscreen triangle
        val gradBuf = allocateFloatBuffer(gradientVertices)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboIds[0])
        // Size is in bytes: 6 floats * 4 = 24. STATIC_DRAW because this triangle never changes,
        // unlike the per-frame star and line data.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, gradientVertices.size * 4, gradBuf, GLES30.GL_STATIC_DRAW)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        screenWidth = width
        screenHeight = height
        GLES30.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Transparent clear when camera is active, opaque black otherwise
        if (cameraEnabled) {
            GLES30.glClearColor(0f, 0f, 0f, 0f)
        } else {
            GLES30.glClearColor(0f, 0f, 0f, 1f)
        }
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        // 1. Draw sky gradient background (skip when camera is active)
        if (!cameraEnabled) {
            drawGradient()
        }

        // 2. Draw constellation lines (behind stars)
        drawConstellationLines()

        // 3. Draw aspect lines (behind stars, over constellation lines)
        if (showAspectLines) {
            drawAspectLines()
        }

        // 4. Draw star sprites
        drawStars()

        // 5. Draw satellite sprites (on top of everything)
        drawSatellites()
    }

    /**
     * Sends the four view parameters as uniforms and draws the three-vertex triangle from buffer
     * 0; attribute 0 reads 2 floats per vertex with an 8-byte stride.
     */
    private fun drawGradient() {
        GLES30.glUseProgram(gradientProgram)
        GLES30.glUniform1f(gradSunAltLoc, sunAltitude)
        GLES30.glUniform1i(gradNightModeLoc, if (nightMode) 1 else 0)
        GLES30.glUniform1f(gradPhoneAltLoc, phoneAltitude)
        GLES30.glUniform1f(gradFovVerticalLoc, fovVerticalDeg)

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboIds[0])
        GLES30.glEnableVertexAttribArray(0)
        GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 8, 0)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 3)

        GLES30.glDisableVertexAttribArray(0)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    private fun drawStars() {
        // The field is read once into a local so the size check and the upload use the same array
        // even if another thread swaps it mid-frame. The count is read separately, which is why
        // the size check below is needed.
        val data = starVertexData
        val count = starCount
        if (count == 0 || data.isEmpty()) return
        // Each star needs 7 floats; skip if the data is shorter than the count claims
        if (data.size < count * 7) return

        GLES30.glUseProgram(starProgram)
        GLES30.glUniform2f(starScreenSizeLoc, screenWidth.toFloat(), screenHeight.toFloat())
        GLES30.glUniform1i(starNightModeLoc, if (nightMode) 1 else 0)

        val buf = allocateFloatBuffer(data)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboIds[1])
        // The whole array is uploaded, but only count points are drawn, so trailing floats beyond
        // count * 7 are ignored.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, data.size * 4, buf, GLES30.GL_DYNAMIC_DRAW)

        val stride = 28 // 7 floats * 4 bytes
        GLES30.glEnableVertexAttribArray(0)
        // Within each 28-byte record, floats 0-1 feed attribute 0, float 2 feeds attribute 1 at
        // byte 8, and floats 3-6 feed attribute 2 at byte 12; the shaders decide what the values
        // mean.
        GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, stride, 0)
        GLES30.glEnableVertexAttribArray(1)
        GLES30.glVertexAttribPointer(1, 1, GLES30.GL_FLOAT, false, stride, 8)
        GLES30.glEnableVertexAttribArray(2)
        GLES30.glVertexAttribPointer(2, 4, GLES30.GL_FLOAT, false, stride, 12)

        // Additive blending: each sprite's color, scaled by its alpha, is added to what lies
        // below, so overlapping sprites brighten instead of covering one another. The standard
        // function is restored right after, because the gradient and line passes rely on it.
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE)
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, count)
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        GLES30.glDisableVertexAttribArray(0)
        GLES30.glDisableVertexAttribArray(1)
        GLES30.glDisableVertexAttribArray(2)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    private fun drawConstellationLines() {
        val data = lineVertexData
        val count = lineVertexCount
        if (count == 0 || data.isEmpty()) return
        // Each line vertex needs 2 floats
        if (data.size < count * 2) return

        GLES30.glUseProgram(lineProgram)
        GLES30.glUniform2f(lineScreenSizeLoc, screenWidth.toFloat(), screenHeight.toFloat())

        // Only the color changes in night mode; the vertex data and line width stay the same.
        val color = if (nightMode) constLineColorNight else constLineColor
        GLES30.glUniform4fv(lineColorLoc, 1, color, 0)

        val buf = allocateFloatBuffer(data)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboIds[2])
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, data.size * 4, buf, GLES30.GL_DYNAMIC_DRAW)

        GLES30.glEnableVertexAttribArray(0)
        GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 8, 0)

        // The driver may clamp widths outside its supported range, so the drawn width can differ
        // between devices.
        GLES30.glLineWidth(1.5f)
        // GL_LINES joins vertices in pairs, so with an odd count the last vertex is ignored.
        GLES30.glDrawArrays(GLES30.GL_LINES, 0, count)

        GLES30.glDisableVertexAttribArray(0)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    /**
     * Every group shares the line program and vboIds[2], the constellation buffer. Each group is
     * uploaded into that buffer, overwriting the previous contents, and drawn with its own color
     * before the next upload. The constellation lines were drawn earlier in the frame, so
     * overwriting the buffer does not change them.
     */
    private fun drawAspectLines() {
        val groups = aspectLineGroups
        val counts = aspectLineCounts
        if (groups.isEmpty()) return

        GLES30.glUseProgram(lineProgram)
        GLES30.glUniform2f(lineScreenSizeLoc, screenWidth.toFloat(), screenHeight.toFloat())

        for ((colorKey, vertices) in groups) {
            val count = counts[colorKey] ?: 0
            if (count == 0 || vertices.isEmpty()) continue
            // Each line vertex needs 2 floats
            if (vertices.size < count * 2) continue

            // Unknown keys fall back to a dim grey so their lines still appear.
            val color = aspectColorMap[colorKey] ?: floatArrayOf(0.5f, 0.5f, 0.5f, 0.3f)
            GLES30.glUniform4fv(lineColorLoc, 1, color, 0)

            val buf = allocateFloatBuffer(vertices)
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboIds[2])
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertices.size * 4, buf, GLES30.GL_DYNAMIC_DRAW)

            GLES30.glEnableVertexAttribArray(0)
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 8, 0)

            GLES30.glLineWidth(2f)
            GLES30.glDrawArrays(GLES30.GL_LINES, 0, count)

            GLES30.glDisableVertexAttribArray(0)
        }

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    /**
     * Mirrors drawStars with the star program and the same layout, but uploads into buffer 3 so
     * the satellite data never overwrites the star data.
     */
    private fun drawSatellites() {
        val data = satelliteVertexData
        val count = satelliteCount
        if (count == 0 || data.isEmpty()) return
        // Each satellite needs 7 floats, same layout as stars
        if (data.size < count * 7) return

        // Reuse the star shader program
        GLES30.glUseProgram(starProgram)
        GLES30.glUniform2f(starScreenSizeLoc, screenWidth.toFloat(), screenHeight.toFloat())
        GLES30.glUniform1i(starNightModeLoc, if (nightMode) 1 else 0)

        val buf = allocateFloatBuffer(data)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboIds[3])
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, data.size * 4, buf, GLES30.GL_DYNAMIC_DRAW)

        val stride = 28 // 7 floats * 4 bytes
        GLES30.glEnableVertexAttribArray(0)
        GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, stride, 0)
        GLES30.glEnableVertexAttribArray(1)
        GLES30.glVertexAttribPointer(1, 1, GLES30.GL_FLOAT, false, stride, 8)
        GLES30.glEnableVertexAttribArray(2)
        GLES30.glVertexAttribPointer(2, 4, GLES30.GL_FLOAT, false, stride, 12)

        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE)
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, count)
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        GLES30.glDisableVertexAttribArray(0)
        GLES30.glDisableVertexAttribArray(1)
        GLES30.glDisableVertexAttribArray(2)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    // --- Shader helpers ---

    private fun buildProgram(vertexResId: Int, fragmentResId: Int): Int {
        // Reads both sources, compiles each one, then links them. A compile or link failure throws
        // RuntimeException carrying the GL info log; otherwise the program name is returned.
        val vertSrc = readRawResource(vertexResId)
        val fragSrc = readRawResource(fragmentResId)
        val vertShader = compileShader(GLES30.GL_VERTEX_SHADER, vertSrc)
        val fragShader = compileShader(GLES30.GL_FRAGMENT_SHADER, fragSrc)
        val program = GLES30.glCreateProgram()
        GLES30.glAttachShader(program, vertShader)
        GLES30.glAttachShader(program, fragShader)
        GLES30.glLinkProgram(program)
        val linkStatus = IntArray(1)
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] == 0) {
            val log = GLES30.glGetProgramInfoLog(program)
            GLES30.glDeleteProgram(program)
            throw RuntimeException("Shader program link failed: $log")
        }
        // After a successful link this only flags the shaders for deletion; GL keeps them while
        // they are attached and frees them when the program is deleted.
        GLES30.glDeleteShader(vertShader)
        GLES30.glDeleteShader(fragShader)
        return program
    }

    /**
     * Returns the shader name only after a successful compile; on failure the shader is deleted
     * before the exception is thrown.
     */
    private fun compileShader(type: Int, source: String): Int {
        val shader = GLES30.glCreateShader(type)
        GLES30.glShaderSource(shader, source)
        GLES30.glCompileShader(shader)
        val compileStatus = IntArray(1)
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compileStatus, 0)
        if (compileStatus[0] == 0) {
            val log = GLES30.glGetShaderInfoLog(shader)
            GLES30.glDeleteShader(shader)
            // Any type other than GL_VERTEX_SHADER is labelled fragment in the message.
            val typeName = if (type == GLES30.GL_VERTEX_SHADER) "vertex" else "fragment"
            throw RuntimeException("$typeName shader compile failed: $log")
        }
        return shader
    }

    private fun readRawResource(resId: Int): String {
        // use closes the reader, and with it the resource stream, even if readText throws.
        val inputStream = context.resources.openRawResource(resId)
        return BufferedReader(InputStreamReader(inputStream))
            .use { it.readText() }
    }

    /**
     * GL needs a direct buffer in native byte order, at 4 bytes per float, so 700 floats take 2800
     * bytes. put leaves the position at the end, so it is reset to 0 for GL to read from the
     * start.
     */
    private fun allocateFloatBuffer(data: FloatArray): FloatBuffer {
        return ByteBuffer.allocateDirect(data.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(data)
            .apply {
                position(0)
            }
    }

    /**
     * Frees the four buffers and any program that was built; a program name of 0 means
     * onSurfaceCreated never assigned it. These are GL calls, so they need the render thread's
     * context to be current.
     */
    fun destroy() {
        GLES30.glDeleteBuffers(4, vboIds, 0)
        if (gradientProgram != 0) GLES30.glDeleteProgram(gradientProgram)
        if (starProgram != 0) GLES30.glDeleteProgram(starProgram)
        if (lineProgram != 0) GLES30.glDeleteProgram(lineProgram)
    }
}
