package app.remoteconfig

import app.order.MobileOrderConfig

/** The config holders whose fields Remote Config sets. */
class ModuleRegistry {
    fun modules(): List<ReflectiveConfig> = listOf(MobileOrderConfig)
}
