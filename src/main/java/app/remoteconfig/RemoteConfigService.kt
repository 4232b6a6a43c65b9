/*
 * Collects the current values of the registered holders' String, Boolean, Long and Double fields
 * as Remote Config defaults, then fetches and activates config and writes each key's value back
 * into its field by reflection. Field names map to keys via each holder's metadata. The defaults
 * map is captured once at construction, so later field changes do not alter it. After fields are
 * updated, listeners are notified.
 */
package app.remoteconfig

import android.util.Log
import app.polling.SurveyHost
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.tasks.await
import remoteconfig.getBoolean
import remoteconfig.getDouble
import remoteconfig.getLong
import remoteconfig.getString
import remoteconfig.isRemote
import remoteconfig.RemoteConfigListener as ConfigModuleSpec
import java.util.concurrent.CopyOnWriteArrayList

class RemoteConfigService(
    registry: ModuleRegistry,
    private val remoteConfig: FirebaseRemoteConfig,
) : SurveyHost {
    private val holders: List<ReflectiveConfig> = registry.modules().toMutableList()
    /**
     * Null field values are dropped, so a String field that was null at construction has no
     * default here. If two holders produce the same key, toMap keeps the later holder's value.
     */
    private val defaults: Map<String, Any> = collectDefaults(holders)
    private val listeners = CopyOnWriteArrayList<ConfigModuleSpec>()

    override fun start() {
    }

    override fun stop() {
    }

    fun addListener(listener: ConfigModuleSpec) {
        // addIfAbsent means a listener added twice is still notified once per update.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ConfigModuleSpec) {
        listeners.remove(listener)
    }

    /**
     * Returns the string value of every Remote Config key for which
     * `isRemote` holds.
     */
    fun getStringValues(): Map<String, String> {
        return remoteConfig.all
            .filterKeys { key -> remoteConfig.isRemote(key) }
            .mapValues { (key, _) -> remoteConfig.getValue(key).asString() }
    }

    suspend fun fetchConfigs() {
        try {
            remoteConfig.fetchAndActivate().await()
        } catch (e: Exception) {
            // A failed fetch is only logged. The values applied below are then whatever is already
            // active, or the defaults.
            val message = e.localizedMessage
            if (message != null) {
                Log.e("ConfigService", message)
            }
        }
        // This runs after the fetch has settled, so fields reflect fetched values when this
        // suspend call returns.
        applyValues(true)
    }

    /**
     * Sets the collected defaults, then starts a fetch-and-activate whose
     * completion applies the values to the holders' fields.
     */
    suspend fun setDefaultsAndFetch() {
        remoteConfig.setDefaultsAsync(defaults).await()
        // This call does not wait for the fetch. The method returns once defaults are set, and
        // fields are updated later, on completion, whether the fetch succeeded or failed.
        applyOnComplete(true)
    }

    private fun applyOnComplete(shouldNotifyListeners: Boolean) {
        remoteConfig
            .fetchAndActivate()
            .addOnCompleteListener {
                applyValues(shouldNotifyListeners)
            }
    }

    private fun applyValues(
        shouldNotifyListeners: Boolean,
    ) {
        holders.forEach { holder ->
            holder.metadata.fields.forEach { (key, field) ->
                val type = field.type
                val annotation = field.getAnnotation(ReconfigurationRequired::class.java)
                // When listeners are not to be notified, only fields annotated
                // ReconfigurationRequired are rewritten. All other fields keep their values.
                if (!shouldNotifyListeners && annotation == null) {
                    return@forEach
                }
                if (isSupportedType(type)) {
                    when (type) {
                        Boolean::class.javaPrimitiveType -> {
                            field.setBoolean(
                                holder,
                                remoteConfig.getBoolean(
                                    key,
                                    defaults[key] as Boolean,
                                ),
                            )
                        }

                        Long::class.javaPrimitiveType -> {
                            field.setLong(holder, remoteConfig.getLong(key, defaults[key] as Long))
                        }

                        Double::class.javaPrimitiveType -> {
                            field.setDouble(holder, remoteConfig.getDouble(key, defaults[key] as Double))
                        }

                        String::class.java -> {
                            // With no default, the field is written only if the key has a remote
                            // value. Otherwise it keeps its current value instead of becoming an
                            // empty string.
                            val stringDefault = defaults[key] as String?
                            if (stringDefault != null || remoteConfig.isRemote(key)) {
                                field.set(holder, remoteConfig.getString(key, stringDefault ?: ""))
                            }
                        }
                    }
                }
            }
        }
        if (shouldNotifyListeners) {
            // Listeners run only after every holder's fields are written, so they see a complete
            // update.
            listeners.forEach { it.onRemoteConfigUpdated() }
        }
    }

    private fun collectDefaults(holders: List<ReflectiveConfig>): Map<String, out Any> {
        return holders.flatMap { holder ->
            holder.getSupportedValues(::isSupportedType).entries.mapNotNull { (k, v) ->
                v?.let { k to v }
            }
        }.toMap()
    }

    private fun isSupportedType(type: Class<*>): Boolean {
        // Matching is by exact class, so boxed Boolean, Long or Double fields are not supported,
        // and neither is Int.
        return when (type) {
            String::class.java -> true
            Boolean::class.javaPrimitiveType -> true
            Double::class.javaPrimitiveType -> true
            Long::class.javaPrimitiveType -> true
            else -> false
        }
    }
}
