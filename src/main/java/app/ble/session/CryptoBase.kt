/*
 * Static AES helpers. encrypt and decrypt build an "AES/CBC/NoPadding" transformation from the
 * enums, run a single doFinal, and log any GeneralSecurityException before rethrowing it as an
 * IllegalStateException. defaultKey exposes a fixed 16-byte key.
 */
package app.ble.session

import java.security.GeneralSecurityException
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class CryptoBase internal constructor() {
    enum class Padding {
        NoPadding
    }
    enum class CipherAlgorithm {
        AES
    }
    enum class CipherMode {
        CBC
    }

    companion object Aes128Crypto{
        /**
         * With NoPadding, the input length must be a multiple of 16 and the IV must be 16 bytes,
         * or the cipher throws and the caller gets IllegalStateException. A null or empty key
         * makes SecretKeySpec throw IllegalArgumentException, which is not caught here.
         */
        fun encrypt(
            input: ByteArray, key: ByteArray?, iv: ByteArray,
            cipherMode: CipherMode, padding: Padding = Padding.NoPadding
        ): ByteArray {
            return try {
                val cipherKey: Key = SecretKeySpec(key, CipherAlgorithm.AES.toString())
                val cipherTransformation = String.format("%1\$s/%2\$s/%3\$s", CipherAlgorithm.AES, cipherMode.toString(), padding)
                val cipher = Cipher.getInstance(cipherTransformation)
                cipher.init(Cipher.ENCRYPT_MODE, cipherKey, IvParameterSpec(iv))
                cipher.doFinal(input)
            } catch (e: GeneralSecurityException) {
                logger.error("Error encrypting AES 128", e)
                throw IllegalStateException(e)
            }
        }

        /**
         * Follows the same rules as encrypt, but padding has no default. NoPadding is its only
         * value, so the output is exactly as long as the input.
         */
        fun decrypt(
            input: ByteArray, key: ByteArray?, iv: ByteArray,
            cipherMode: CipherMode, padding: Padding
        ): ByteArray {
            return try {
                val cipherKey: Key = SecretKeySpec(key, CipherAlgorithm.AES.toString())
                val cipherTransformation = String.format("%1\$s/%2\$s/%3\$s", CipherAlgorithm.AES, cipherMode.toString(), padding)
                val cipher = Cipher.getInstance(cipherTransformation)
                cipher.init(Cipher.DECRYPT_MODE, cipherKey, IvParameterSpec(iv))
                cipher.doFinal(input)
            } catch (e: GeneralSecurityException) {
                logger.error("Error decrypting AES 128", e)
                throw IllegalStateException(e)
            }
        }

        private val logger: Logger
            get() = LoggerFactory.getLogger(CryptoBase::class.java)


        /**
         * Returns the shared array itself, not a copy, so writing into it changes the key for
         * every later caller.
         */
        val defaultKey: ByteArray
            get() = allOnesKey
        private val allOnesKey = byteArrayOf(
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte()
        )
    }
}
