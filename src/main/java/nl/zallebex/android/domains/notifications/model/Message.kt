/*
 * Holds one inbox message's id and received value, serialized by a Moshi-generated adapter and
 * exposed as a Bundle with matching keys.
 */
package nl.zallebex.android.domains.notifications.model

import android.os.Bundle
import androidx.core.os.bundleOf
import bundle.BundleProvider
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message(
  val messageId: String,
  val received: Long): BundleProvider {

  override fun toBundle(): Bundle = bundleOf(
    "messageId" to messageId,
    "received" to received)
}
