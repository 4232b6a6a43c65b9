/*
 * Builds a six-digit time-based code from a Base32 secret with HMAC-SHA1 over the count of whole
 * periods since the epoch, and returns it with the period's end time.
 */
package app.totp

import com.amazonaws.util.Base32
import otp.OtpCode
import java.nio.ByteBuffer
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ceil

object TotpGenerator {

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun generate(
        secret: String,
        period: Long = 30,
        time: Long = System.currentTimeMillis()
    ): OtpCode {
        // Example: 65000 ms with period 30 gives step 2.
        val timeStep = time / 1000 / period
        val timeData = ByteBuffer.allocate(8).apply { putLong(timeStep) }.array()
        val key = Base32.decode(secret)

        val mac = Mac.getInstance("HmacSHA1").apply {
            init(SecretKeySpec(key, "HmacSHA1"))
        }
        val hash = mac.doFinal(timeData)

        // Dynamic truncation: the low nibble of the last byte picks four bytes of the hash
        val offset = hash[hash.size - 1].toInt() and 0xf
        val truncatedHash = (0..3).fold(0) { result, i ->
            (result shl 8) or (hash[offset + i].toInt() and 0xff)
        } and 0x7fffffff

        val number = truncatedHash.toString()
        // Zero-pads and keeps the last six digits, so 42 gives 000042.
        val totpCode = ("0".repeat(6) + number).takeLast(6)

        // Start of the next time step, in milliseconds
        val remaining = (ceil((timeStep + 1).toDouble()) * (period * 1000))
        // For step 2 and period 30 this is 90000 ms, an absolute time.
        return OtpCode(totpCode, remaining.toLong())
    }

}
