package app.remoteconfig

/** Marks a config field that is applied even when the listeners are not told of the update. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReconfigurationRequired
