package nl.zallebex.android.app

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.RemoteMessage
import java.io.BufferedInputStream
import java.io.File
import java.io.PrintStream
import java.time.Instant
import javax.sound.sampled.AudioSystem
import nl.zallebex.android.domains.notifications.PushNotificationBroadcastReceiver
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The device's part in runs: Bluetooth on (its permissions granted), the system settings a device
 * has, the app's raw sounds playable, alarms that fire when their time comes ([step]), and the
 * script's `device` lines: `device location <lat> <lon>`, `device push <json>`, `device microphone
 * [<wav file>]`, `device tap <title>`. It prints what the stand-ins receive: backend requests, analytics events and user
 * properties, recorded exceptions, posted notifications.
 */
class Device(private val app: android.app.Application, private val out: PrintStream = System.out) {
    private val analytics = FirebaseAnalytics.getInstance(app)
    private val crashes = FirebaseCrashlytics.getInstance()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private var eventsSeen = 0
    private var crashesSeen = 0
    private val properties = mutableMapOf<String, String?>()
    private val shown = mutableSetOf<Notification>()

    /** The wall clock at elapsed time 0: the run's clock is it plus the elapsed time that `wait` lets pass. */
    private val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    init {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        R.raw::class.java.fields.forEach { field ->
            val id = field.getInt(null)
            val sound = AudioSystem.getAudioInputStream(BufferedInputStream(app.resources.openRawResource(id)))
            val millis = (sound.frameLength * 1000 / sound.format.frameRate).toInt()
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$id"), ShadowMediaPlayer.MediaInfo(millis, 0))
        }
    }

    fun run(line: String) {
        print("> $line")
        val (what, rest) = line.removePrefix("device ").trim().split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (what) {
            "location" -> location(rest.split(' ').map(String::toDouble))
            "push" -> push(JSONObject(rest))
            "microphone" -> microphone(rest.takeIf { it.isNotBlank() }?.let { AudioSystem.getAudioInputStream(File(it)).readAllBytes() } ?: ByteArray(0))
            "tap" -> tap(rest)
            else -> print("no device part $what")
        }
    }

    /** The location permission is granted and the GPS fix delivered (and kept as the last known one). */
    private fun location(latLon: List<Double>) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = latLon[0]
            longitude = latLon[1]
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** `{"notification": {"title", "body", "channelId", "sound", "imageUrl"}, "data": {...}, "ttl": <s>}`, handed to the app's messaging service. */
    private fun push(json: JSONObject) {
        val data = json.optJSONObject("data")?.let { d -> d.keys().asSequence().associateWith { d.getString(it) } }.orEmpty()
        val notification = json.optJSONObject("notification")?.let {
            RemoteMessage.Notification(it.optString("title", null), it.optString("body", null), it.optString("channelId", null),
                it.optString("sound", null), it.optString("imageUrl", null)?.let(Uri::parse))
        }
        Robolectric.buildService(PushNotificationBroadcastReceiver::class.java).create().get()
            .onMessageReceived(RemoteMessage(data, json.optInt("ttl"), notification))
    }

    /** The microphone (permission granted) hears [audio] (16 kHz, 16-bit mono), then silence, at the pace `wait` lets time pass. */
    private fun microphone(audio: ByteArray) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        var position = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(size / 320L) // 32 bytes a millisecond, a tenth of it in real time
                val read = minOf(size, audio.size - position)
                audio.copyInto(data, offset, position, position + read)
                data.fill(0, offset + read, offset + size)
                position += read
                return size
            }
        })
    }

    /** The notification shown with that title is tapped: its content intent is sent, and an auto-cancel notification is removed. */
    private fun tap(title: String) {
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val shown = manager.activeNotifications.lastOrNull { it.notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }
            ?: return print("no notification $title")
        shown.notification.contentIntent.send()
        if (shown.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) manager.cancel(shown.tag, shown.id)
    }

    /** Fires the alarms whose time has come (an RTC alarm's by the run's clock), then prints what the stand-ins received. */
    fun step() {
        val elapsed = SystemClock.elapsedRealtime()
        val now = maxOf(System.currentTimeMillis(), bootTime + elapsed)
        // RTC_WAKEUP and RTC (0 and 1) go by the clock; the others by the elapsed time.
        alarms.scheduledAlarms.filter { it.triggerAtTime <= if (it.type <= AlarmManager.RTC) now else elapsed }.forEach {
            print("alarm fires, set for ${if (it.type <= AlarmManager.RTC) Instant.ofEpochMilli(it.triggerAtTime) else "${it.triggerAtTime} ms"}")
            alarms.fireAlarm(it)
        }
        synchronized(analytics.events) { analytics.events.drop(eventsSeen).also { eventsSeen += it.size } }.forEach { (name, params) ->
            print("analytics $name ${params?.let { p -> JSONObject(p.keySet().associateWith { @Suppress("DEPRECATION") p.get(it) }) } ?: ""}")
        }
        analytics.userProperties.filter { properties[it.key] != it.value }.forEach { (name, value) ->
            properties[name] = value
            print("analytics user property $name = $value")
        }
        synchronized(crashes.recordedExceptions) { crashes.recordedExceptions.drop(crashesSeen).also { crashesSeen += it.size } }
            .forEach { print("crash logger $it") }
        notifications.allNotifications.filter(shown::add).forEach {
            print("notification ${it.channelId}: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    /** The stand-ins' records end with the process. */
    fun end() {
        analytics.events.clear()
        analytics.userProperties.clear()
        crashes.recordedExceptions.clear()
    }

    /** Each request the backend stand-in receives. */
    fun received(request: RecordedRequest) = print("backend ${request.method} ${request.path} ${request.body.clone().readUtf8()}".trim())

    private fun print(line: String) = synchronized(out) { out.println(line) }
}
