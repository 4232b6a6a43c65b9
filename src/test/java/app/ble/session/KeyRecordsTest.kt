package app.ble.session

import app.ble.session.DataRecord.Property
import doorlock.error.JustinException
import doorlock.model.DigitalKey
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Key records (BER-TLV through AccessTableCodec), protocol info parsing and the protocol layer's rules. */
class KeyRecordsTest {
    private fun id(hex: String) = ResultData(HexUtils.hexToBytes(hex))

    @Test
    fun keyRecordsDecodeAndEncodeBack() {
        val long = "5A".repeat(200)
        val key = DigitalKey(KEY + "0781cc0f0c81c8$long")
        assertTrue(key.isValid())
        assertTrue(key.getTag(id("01"))!!.isAuthenticated)
        assertEquals(setOf(Property.READABLE), key.getTag(id("0a"))!!.properties.toSet())
        assertEquals(
            setOf(Property.WRITABLE, Property.WRITE_WITHOUT_SECURITY, Property.READ_WITHOUT_SECURITY, Property.READABLE),
            key.getTag(id("0c"))!!.properties.toSet(),
        )
        assertEquals(long.lowercase(), key.getTag(id("0c"))!!.toHex())
        // Encoding sorts by tag and leaves out the access table and security records it always adds.
        val again = DigitalKey(key.encode())
        for (tag in listOf("01", "02", "03", "08", "0a", "0b", "0c")) {
            assertEquals(key.getTag(id(tag))!!.toHex(), again.getTag(id(tag))!!.toHex())
            assertEquals(key.getTag(id(tag))!!.properties.toSet(), again.getTag(id(tag))!!.properties.toSet())
        }
        assertTrue(again.encode().startsWith("0110$KEY_ID"))
    }

    @Test
    fun malformedKeysAreRefused() {
        // Without the service id (a special tag), with a truncated length, and not hex.
        for (hex in listOf(KEY.replace("02040a0b0c0d", ""), KEY.dropLast(2), "zz")) {
            val code = try {
                DigitalKey(hex)
                0
            } catch (e: JustinException) {
                e.code()
            }
            assertEquals(hex, 402, code)
        }
    }

    @Test
    fun protocolInfoCarriesVersionAndIdentifiers() {
        // Header 01, version 0001 sent little-endian, installation id (tag 0) and unit id (tag 1).
        val params = BleParameters("010100" + "00081122334455667788" + "0104aabbccdd", BleVersion.VERSION_BLE_2)
        assertEquals("01", params.header)
        assertEquals("0001", params.address)
        assertEquals("1122334455667788", params.record!!.installationId)
        assertEquals("aabbccdd", params.record!!.unitId)
        for ((hex, version) in listOf("0101000104aabb" to BleVersion.VERSION_BLE_2, "01010000" to BleVersion.VERSION_BLE_1)) {
            assertTrue(runCatching { BleParameters(hex, version) }.exceptionOrNull() is IllegalArgumentException)
        }
    }

    @Test
    fun protocolLayerServesTheKeyByState() {
        val key = DigitalKey(KEY)
        val output = object : StackCoordinator, StackOutput {
            override fun loadKey() = key

            override fun open(data: ByteArray) = Pair<DigitalKey?, Boolean>(key, true)
        }
        val layer = JustinProtocolLayer(output, output)
        fun send(hex: String, inSession: Boolean = false) = layer.processCommand(HexUtils.hexToBytes(hex), inSession).toHexString()

        assertEquals("01", send("0201")) // READY takes only OPEN
        assertEquals("00", send("00" + "11".repeat(8)))
        assertEquals("00$KEY_ID", send("0201")) // authenticated: served in any case
        assertEquals("02", send("020e")) // absent
        assertEquals("02", send("020b")) // not readable
        assertEquals("01", send("020a")) // readable only in a session
        assertEquals("0042", send("020a", inSession = true))
        assertEquals("01", send("0301ff")) // authenticated: never written
        assertEquals("02", send("030a99")) // not writable
        assertEquals("00", send("030b1234"))
        assertEquals("1234", key.getTag(id("0b"))!!.toHex())
        assertEquals("01", send("00" + "11".repeat(8))) // no second OPEN
        assertEquals("00", send("0105"))
        assertEquals("05aa", key.getTag(id("08"))!!.toHex()) // CLOSE puts the op result in the audit's first byte
        assertEquals("01", send("0201")) // READY again
        assertFalse(runCatching { send("07") }.isSuccess)
    }

    @Test
    fun aFailedOpenLeavesTheLayerReady() {
        val key = DigitalKey(KEY)
        var opens = false
        // Both failures come without a message.
        val output = object : StackCoordinator, StackOutput {
            override fun loadKey(): DigitalKey = throw IllegalStateException()

            override fun open(data: ByteArray) = if (opens) Pair<DigitalKey?, Boolean>(key, true) else throw IllegalStateException()
        }
        val layer = JustinProtocolLayer(output, output)
        fun send(hex: String) = layer.processCommand(HexUtils.hexToBytes(hex), false).toHexString()

        assertEquals("02", send("00" + "11".repeat(8)))
        assertEquals("01", send("0105")) // still READY: CLOSE is refused
        opens = true
        assertEquals("00", send("00" + "11".repeat(8)))
        assertEquals("00", send("0105"))
    }

    private companion object {
        const val KEY_ID = "00112233445566778899aabbccddeeff"

        // Key id, service id and kN (authenticated), then general purpose records (flags byte, one
        // inner TLV): audit 08 (read/write without security), 0a (readable), 0b (writable only).
        const val KEY = "0110$KEY_ID" + "02040a0b0c0d" + "0310" + "0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f" +
            "07050f080200aa" + "0704080a0142" + "0704030b0177"
    }
}
