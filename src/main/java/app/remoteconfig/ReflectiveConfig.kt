package app.remoteconfig

import java.lang.reflect.Field

/**
 * Base class for config holders whose declared fields are exposed as
 * remote config keys, each prefixed with the holder's namespace.
 * The field metadata is built lazily on first access.
 */
abstract class ReflectiveConfig {
    data class ConfigMetadata(
        val namespace: String,
        val name: String,
        val fields: Map<String, Field>
    )

    abstract fun getNamespace(): String

    /**
     * Computed once per instance, so getNamespace is called only on first access.
     */
    val metadata: ConfigMetadata by lazy { buildMetadata() }

    fun getSupportedValues(isSupported: (Class<*>) -> Boolean): Map<String, Any?> {
        return metadata.fields
            .filter { it.value.isAccessible && isSupported(it.value.type) }
            .mapValues { it.value.get(this) }
    }

    private fun buildMetadata(): ConfigMetadata {
        val namespace = getNamespace()
        val name = this::class.java.name
        val fields = this::class.java.declaredFields
        fields.forEach {
            // INSTANCE is left inaccessible so getSupportedValues skips it, though it stays in
            // fields.
            if (it.name != "INSTANCE") {
                it.isAccessible = true
            }
        }
        return ConfigMetadata(
            namespace,
            name,
            fields.toList().mapNotNull { prefixName(namespace, it.name) to it }.toMap()
        )
    }

    /**
     * For example, namespace "ads" and field "enabled" give the key "ads_enabled".
     */
    private fun prefixName(namespace: String, name: String) = "${namespace}_${name}"
}
