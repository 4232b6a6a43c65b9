package app.order

import app.remoteconfig.ReflectiveConfig

/** Remote Config keys "mobileorder_<field>"; the initial values are the defaults. */
object MobileOrderConfig : ReflectiveConfig() {
    private var pollOnResume: Boolean = true
    private var activeOrdersCacheDuration: Long = 30L
    private var cacheDuration: Long = 300L

    override fun getNamespace(): String = "mobileorder"

    fun pollOnResume(): Boolean = pollOnResume

    /** Seconds between polls while orders are active. */
    fun activeOrdersCacheDuration(): Long = activeOrdersCacheDuration

    /** Seconds between polls without active orders. */
    fun cacheDuration(): Long = cacheDuration
}
