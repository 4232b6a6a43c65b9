package nl.zallebex.android.app.reactnative

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.ThemedReactContext
import java.io.PrintStream
import java.lang.reflect.InvocationTargetException
import java.time.Duration
import java.util.Collections
import nl.zallebex.android.app.Device
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * The JavaScript side's part in runs: calls the native modules the host created, one
 * `Module.method <json arguments>` a line (`Module.getConstants` reads the constants, `wait <ms>`
 * lets time pass, `follow` hands over to the run's follow, `view <Manager> {props}` renders a native
 * view into the current screen; `"$<route>"` names that route's live screen; `device ...` lines play
 * the [Device]'s part in order), and prints each promise's result and each event the modules emit.
 */
class JsRunner(private val reactContext: ReactContext, private val device: Device, private val out: PrintStream = System.out) {
    /** A rejected promise, as the JavaScript side sees it. */
    data class Rejection(val code: String?, val message: String?)

    /** Every event so far, in order: its name and its data as JSON. */
    val events: MutableList<Pair<String, Any?>> = Collections.synchronizedList(mutableListOf())

    init {
        reactContext.addDeviceEventListener { name, data ->
            val json = json(data)
            events += name to json
            print("event $name $json")
        }
    }

    fun run(script: String, follow: () -> Unit = {}) = script.lines().map { it.trim() }
        .filter { it.isNotEmpty() && !it.startsWith("#") }
        .forEach { line ->
            when {
                line.startsWith("wait ") -> pass(line.substringAfter(' ').toLong())
                line == "follow" -> follow()
                line.startsWith("view ") -> view(line)
                line.startsWith("device ") -> device.run(line).also { idle(0) { false } }
                else -> call(line)
            }
        }

    /** The instance id of the route's live screen that showed last, as its visibility events tell it. */
    private fun instanceId(route: String): String? = synchronized(events) {
        events.lastOrNull { it.first == "sailor.screen.visibilityChange" && (it.second as JSONObject).getString("route") == route }
    }?.let { (it.second as JSONObject).getString("instanceId") }

    /** Renders a native view of that manager, with its props, into the current activity's screen shown last. */
    fun view(line: String) {
        print("> $line")
        val name = line.split(' ')[1]
        val manager = reactContext.getViewManager(name) ?: return print("< no view manager $name")
        val activity = reactContext.currentActivity
        val screen = activity?.window?.decorView?.let(::roots)?.lastOrNull { it.isShown } ?: return print("< no screen shown")
        val props = map(JSONObject(line.split(' ', limit = 3).getOrElse(2) { "{}" }))
        val view = try {
            manager.createView(ThemedReactContext(reactContext, activity), props)
        } catch (e: InvocationTargetException) {
            return print("< threw ${e.targetException}")
        }
        (screen.getChildAt(0) as ViewGroup).addView(view)
        idle(0) { false }
        print("< ${view.javaClass.simpleName} in ${screen.appProperties?.getString("route")}")
    }

    private fun roots(view: View): List<ReactRootView> = when (view) {
        is ReactRootView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lets that many milliseconds of the main thread's time pass (a tenth of it in real time for the other threads). */
    fun pass(millis: Long) {
        print("wait $millis")
        for (step in 0 until millis step 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            device.step()
            Thread.sleep(10)
        }
    }

    /** Runs one call; gives the promise's value as JSON, a [Rejection], or null when the method has no promise. */
    fun call(line: String, timeoutMillis: Long = 5000): Any? {
        print("> $line")
        val target = line.substringBefore(' ')
        val module = reactContext.getNativeModule(target.substringBefore('.')) ?: return report("no module ${target.substringBefore('.')}")
        val methodName = target.substringAfter('.')
        if (methodName == "getConstants") return report(json((module as ReactContextBaseJavaModule).constants))
        // As React Native does, only the methods the module's own class declares are exported.
        val method = module.javaClass.declaredMethods.firstOrNull { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
            ?: return report("no method $target")
        val json = JSONArray(line.substringAfter(' ', "").ifBlank { "[]" }.replace(Regex("\"\\$(/[^\"]*)\"")) { JSONObject.quote(instanceId(it.groupValues[1])) })
        val promise = JsPromise()
        var index = 0
        try {
            val args = method.parameterTypes.map { type -> if (type == Promise::class.java) promise else argument(type, json.opt(index++)) }
            method.invoke(module, *args.toTypedArray())
        } catch (e: InvocationTargetException) {
            return report(Rejection("threw", e.targetException.toString()))
        } catch (e: RuntimeException) {
            return report(Rejection("threw", e.toString()))
        }
        if (Promise::class.java !in method.parameterTypes) return report(null).also { idle(0) { false } }
        idle(timeoutMillis) { promise.settled }
        return report(if (promise.settled) promise.result else Rejection("pending", "never settled"))
    }

    /** The first event of that name whose data matches, waiting up to five seconds for it. */
    fun event(name: String, match: (JSONObject) -> Boolean = { true }): JSONObject {
        var found: JSONObject? = null
        idle(5000) {
            found = synchronized(events) { events.firstOrNull { it.first == name && match(it.second as JSONObject) }?.second as JSONObject? }
            found != null
        }
        return found ?: throw AssertionError("no event $name")
    }

    private fun report(result: Any?): Any? {
        print("< ${if (result is Rejection) "reject ${result.code} ${result.message}" else "resolve $result"}")
        return result
    }

    private fun print(line: String) = synchronized(out) { out.println(line) }

    /** Runs the main thread's queued work until [done] or the time is up. */
    private fun idle(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            device.step()
            if (done()) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    private class JsPromise : Promise {
        @Volatile var settled = false
        var result: Any? = null

        override fun resolve(value: Any?) = settle(json(value))
        override fun reject(code: String, message: String?) = settle(Rejection(code, message))
        override fun reject(code: String, message: String?, throwable: Throwable?) = settle(Rejection(code, message ?: throwable?.message))
        override fun reject(throwable: Throwable) = settle(Rejection("EUNSPECIFIED", throwable.message ?: throwable.toString()))

        /** A promise settles once; later calls are ignored, as in React Native. */
        @Synchronized
        private fun settle(value: Any?) {
            if (!settled) result = value
            settled = true
        }
    }

    companion object {
        fun json(value: Any?): Any? = when (value) {
            is ReadableMap -> JSONObject(value.toHashMap() as Map<*, *>)
            is ReadableArray -> JSONArray(value.toArrayList())
            is Map<*, *> -> JSONObject(value)
            else -> value
        }

        private fun argument(type: Class<*>, value: Any?): Any? = when {
            value == null || value == JSONObject.NULL -> null
            type == String::class.java -> value as String
            type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> value as Boolean
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as Number).toInt()
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as Number).toDouble()
            type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as Number).toFloat()
            ReadableMap::class.java.isAssignableFrom(type) -> map(value as JSONObject)
            ReadableArray::class.java.isAssignableFrom(type) -> array(value as JSONArray)
            else -> throw IllegalArgumentException("unsupported parameter $type")
        }

        private fun map(json: JSONObject): WritableNativeMap = WritableNativeMap().apply {
            json.keys().forEach { key ->
                when (val value = json.get(key)) {
                    JSONObject.NULL -> putNull(key)
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Number -> putDouble(key, value.toDouble())
                    is String -> putString(key, value)
                    is JSONObject -> putMap(key, map(value))
                    is JSONArray -> putArray(key, array(value))
                }
            }
        }

        private fun array(json: JSONArray): WritableNativeArray = WritableNativeArray().apply {
            for (i in 0 until json.length()) {
                when (val value = json.get(i)) {
                    JSONObject.NULL -> pushNull()
                    is Boolean -> pushBoolean(value)
                    is Int -> pushInt(value)
                    is Number -> pushDouble(value.toDouble())
                    is String -> pushString(value)
                    is JSONObject -> pushMap(map(value))
                    is JSONArray -> pushArray(array(value))
                }
            }
        }
    }
}
