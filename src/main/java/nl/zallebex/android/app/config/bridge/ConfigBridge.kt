/*
 * Exposes remote-config string values to React Native JavaScript, once as module constants and
 * afterwards as "remoteconfig.updated" events. The module subscribes to the config service in
 * initialize and unsubscribes in invalidate, so updates are pushed only while the module is alive.
 * Each update re-reads every string value and converts it to a bundle and then a writable map
 * before emitting it.
 */
package nl.zallebex.android.app.config.bridge

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.extensions.toBundle
import events.emit
import events.toWritableMap
import remoteconfig.RemoteConfigListener
import app.remoteconfig.RemoteConfigService

class ConfigBridge(
	private val reactContext: ReactApplicationContext,
	private val configService: RemoteConfigService
) : ReactContextBaseJavaModule(reactContext), RemoteConfigListener {

	override fun getName(): String {
		return "ConfigBridge"
	}

	override fun initialize() {
		super.initialize()
		configService.addListener(this)
	}

	override fun invalidate() {
		super.invalidate()
		configService.removeListener(this)
	}

	/**
	 * JavaScript reads these constants once when the module is first loaded, so later changes
	 * reach it only through the update event.
	 */
	override fun getConstants(): Map<String, Any>? {
		return configService.getStringValues()
	}

	@ReactMethod
	fun addListener(eventName: String?) {
	}

	@ReactMethod
	fun removeListeners(count: Int?) {
	}

	override fun onRemoteConfigUpdated() {
		val values = configService.getStringValues()
		emit(reactContext, "remoteconfig.updated", values.toBundle().toWritableMap())
	}
}
