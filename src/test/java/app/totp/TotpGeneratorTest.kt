package app.totp

import org.junit.Assert.assertEquals
import org.junit.Test

class TotpGeneratorTest {
    // RFC 6238 appendix B, SHA-1, key "12345678901234567890" (Base32 below); six digits are the last
    // six of the RFC's eight.
    @Test
    fun codesMatchRfc6238Sha1Vectors() {
        val secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
        mapOf(
            59L to "287082", 1111111109L to "081804", 1111111111L to "050471",
            1234567890L to "005924", 2000000000L to "279037", 20000000000L to "353130",
        ).forEach { (seconds, code) ->
            val result = TotpGenerator.generate(secret, time = seconds * 1000)
            assertEquals(code, result.first)
            // Expires at the start of the next 30 s step.
            assertEquals((seconds / 30 + 1) * 30_000, result.second)
        }
    }
}
