/*
 * Encrypts and decrypts strings with an AES-256 GCM key held in the Android keystore under the
 * constructor's alias. The key is fetched or generated once, when the object is built, and both
 * directions share it. encrypt emits Base64 of the IV followed by the ciphertext, and decrypt
 * reverses that layout, so it can only read strings that encrypt produced with a key under the
 * same alias.
 */
package app.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class KeystoreAesCipher(private val keyAlias: String) {

    /**
     * This runs in the constructor, so building an instance may create and store the key.
     */
    private val secretKey: SecretKey = loadOrCreateKey()

    fun encrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the provider generates a fresh one on each call, and it must travel
        // with the output.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val iv = cipher.iv
        val ciphertext = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        val concatenatedBytes = iv + ciphertext
        return Base64.encodeToString(concatenatedBytes, Base64.NO_WRAP)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    fun decrypt(encryptedData: String): String {
        val combined = Base64.decode(encryptedData, Base64.NO_WRAP)

        // Split the combined bytes back into IV and ciphertext
        val iv = combined.copyOfRange(0, 12)
        // Everything after the 12-byte IV is the ciphertext, with the GCM tag at its end. doFinal
        // checks that tag and throws if the data or the key differ.
        val ciphertext = combined.copyOfRange(12, combined.size)

        // Initialize the Cipher with the same AES key and IV
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)

        // Decrypt the ciphertext
        val decryptedBytes = cipher.doFinal(ciphertext)

        // Convert the decrypted bytes to a string
        return String(decryptedBytes, Charsets.UTF_8)
    }


    private fun loadOrCreateKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }

        // An existing entry under the alias is reused. A new key is generated only when no entry
        // exists.
        keyStore.getKey(keyAlias, null)?.let {
            return it as SecretKey
        } ?: return createKey()
    }

    private fun createKey(): SecretKey {
        val keyGenerator: KeyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore"
        )
        val keySpec = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).apply {
            setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            setKeySize(256)
        }.build()

        // Generating through the AndroidKeyStore provider stores the key under keyAlias, so later
        // instances load it instead of making a new one.
        keyGenerator.init(keySpec)
        return keyGenerator.generateKey()
    }

    companion object
}
