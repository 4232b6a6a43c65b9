// Stand-in for a Firebase Cloud Messaging push (needs Google Play services): the payload, lifetime and notification it was made with.
package com.google.firebase.messaging

import android.net.Uri

class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val ttl: Int = 0,
    val notification: Notification? = null,
) {
    class Notification(
        val title: String? = null,
        val body: String? = null,
        val channelId: String? = null,
        val sound: String? = null,
        val imageUrl: Uri? = null,
    )
}
