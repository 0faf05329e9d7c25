/*
 * A fake JS8Call listens on the modem's fixed local port and reads the JSON lines the modem
 * writes. After answering the frequency query sent on connect, the first test collects everything
 * the modem sends. It then checks that the data frames carry a sequence number, an index, a total
 * and a CRC-16 of their Base64 chunk, and that the chunks join back into the payload. The second
 * test resets the connection and checks that a send fails afterwards.
 */
package info.garteria.app2.network

import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch

/** What the modem writes to JS8Call's TCP API (127.0.0.1:2442), read by a fake JS8Call. */
@RunWith(RobolectricTestRunner::class)
class HFRadioModemTest {
    /** Reference CRC-16/MODBUS (reflected poly 0xA001, init 0xFFFF), as the receiving station computes it. */
    private fun crc16(bytes: ByteArray): Int {
        var crc = 0xFFFF
        for (b in bytes) {
            // Masking with 0xFF keeps negative bytes from sign-extending into the upper bits.
            crc = crc xor (b.toInt() and 0xFF)
            repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 }
        }
        return crc
    }

    @Test
    fun dataPayloadFramesReassembleAndCarryTheirCrc() = runBlocking {
        assertEquals(0x4B37, crc16("123456789".toByteArray())) // the catalogue check value
        val payload = ByteArray(60) { (it * 37 + 11).toByte() } // 80 Base64 chars: two chunks
        val sent = ServerSocket().use { js8call ->
            js8call.reuseAddress = true
            // reuseAddress is set before bind, so the port can be bound again right after the
            // previous test closed it.
            js8call.bind(InetSocketAddress("127.0.0.1", 2442))
            // accept runs on the IO pool, so it does not block the runBlocking thread that goes on
            // to connect the modem.
            val received = async(Dispatchers.IO) {
                js8call.accept().use { socket ->
                    val lines = socket.getInputStream().bufferedReader()
                    lines.readLine() // RIG.GET_FREQ, asked on connect
                    socket.getOutputStream().write("{\"type\":\"RIG.FREQ\",\"value\":7078000}\n".toByteArray())
                    // readLine returns null when the modem closes the connection, so the list ends
                    // after the disconnect below.
                    generateSequence { lines.readLine() }.map { JSONObject(it) }.toList()
                }
            }
            val modem = HFRadioModem()
            assertTrue(modem.connect())
            assertTrue(modem.sendDataPayload("W1AW", payload))
            modem.disconnect()
            received.await()
        }
        // The frequency query was read before this list began, so only the two sends remain.
        assertEquals(listOf("TX.SEND_MESSAGE", "TX.SEND_MESSAGE"), sent.map { it.getString("type") })
        // "W1AW MSG DATA:<seq>:<index>:<total>:<crc16>:<base64 chunk>"
        val frames = sent.map { it.getString("value").removePrefix("W1AW MSG DATA:").split(":") }
        assertEquals(listOf(listOf("1", "0", "2"), listOf("1", "1", "2")), frames.map { it.take(3) })
        // The CRC is taken over the chunk's ASCII bytes only and written as four uppercase hex
        // digits.
        for (f in frames) assertEquals(f[4], "%04X".format(crc16(f[4].toByteArray())), f[3])
        val reassembled = Base64.decode(frames.joinToString("") { it[4] }, Base64.DEFAULT)
        assertArrayEquals(payload, reassembled)
    }

    @Test
    fun aMessageIsNotReportedSentOnceJs8CallHasGone() = runBlocking<Unit> {
        ServerSocket().use { js8call ->
            js8call.reuseAddress = true
            js8call.bind(InetSocketAddress("127.0.0.1", 2442))
            val quit = CountDownLatch(1)
            val gone = async(Dispatchers.IO) {
                js8call.accept().use { socket ->
                    socket.getInputStream().bufferedReader().readLine() // RIG.GET_FREQ, asked on connect
                    socket.getOutputStream().write("{\"type\":\"RIG.FREQ\",\"value\":7078000}\n".toByteArray())
                    // The reset waits until the modem has connected and had its frequency reply.
                    quit.await()
                    socket.setSoLinger(true, 0) // JS8Call quits: the connection is reset
                }
            }
            val modem = HFRadioModem()
            assertTrue(modem.connect())
            quit.countDown()
            gone.await()
            // The pause lets the reset reach the modem's socket before the send is tried.
            Thread.sleep(200)
            assertFalse(modem.sendMessage("W1AW", "HELLO"))
            modem.disconnect()
        }
    }
}
