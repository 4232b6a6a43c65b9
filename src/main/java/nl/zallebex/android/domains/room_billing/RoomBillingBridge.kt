/*
 * Exposes to React Native a per-booking store of a barcode reference and a secret, and builds a
 * time-based barcode from them on request. register stores both under keys prefixed with the group
 * booking id, keeping the secret only in encrypted form. hasBarcodes filters ids by the stored
 * barcode key. getBarcode decrypts the secret, generates a code and returns it with its expiry, so
 * a booking must be registered before getBarcode can resolve.
 */
package nl.zallebex.android.domains.room_billing

import android.content.Context
import arguments.toList
import arguments.writableMapOf
import app.keystore.KeystoreAesCipher
import app.totp.TotpGenerator
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = RoomBillingBridge.NAME)
class RoomBillingBridge(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * The cipher and the private preferences file share one name, the package name plus the module
   * name.
   */
  private val encryptionHelper = KeystoreAesCipher("${reactContext.packageName}.$NAME")
  private val sharedPreferences = reactContext.getSharedPreferences("${reactContext.packageName}.$NAME", Context.MODE_PRIVATE)

  override fun getName(): String = NAME

  companion object {
    const val NAME = "RoomBillingBridge"
  }

  @ReactMethod
  fun register(groupBookingId: String, barcode: String, secret: String) {
    // Registering the same id again overwrites both values. apply writes in the background and
    // reports nothing back to the caller.
    sharedPreferences.edit().putString("${groupBookingId}_barcode", barcode).apply()
    sharedPreferences.edit().putString("${groupBookingId}_secret", encryptionHelper.encrypt(secret))
      .apply()
  }

  @ReactMethod
  fun hasBarcodes(groupBookingIds: ReadableArray, promise: Promise) {
    val result = WritableNativeArray()
    for (groupBookingId in groupBookingIds.toList() as List<String>) {
      // Only the barcode key is checked, so an id listed here can still be rejected by getBarcode
      // if its secret entry is absent.
      if (sharedPreferences.contains("${groupBookingId}_barcode")) {
        result.pushString(groupBookingId)
      }
    }
    promise.resolve(result)
  }

  @ReactMethod
  fun getBarcode(groupBookingId: String, promise: Promise) {
    val barcodeReference = sharedPreferences.getString("${groupBookingId}_barcode", null)
    val encodedSecret = sharedPreferences.getString("${groupBookingId}_secret", null)

    if (barcodeReference != null && encodedSecret != null) {
      val decodedSecret = encryptionHelper.decrypt(encodedSecret)
      val response = TotpGenerator.generate(decodedSecret)

      promise.resolve(
        writableMapOf(
          "barcode" to "EFT:$barcodeReference:${response.first}",
          "expiresAt" to response.second
        )
      )
    } else {
      promise.reject("barcode_error", "No barcode or secret was registered")
    }

  }

}
