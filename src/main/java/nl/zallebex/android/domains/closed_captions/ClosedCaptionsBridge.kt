/*
 * Relays a ClosedCaptionsService's match results and status changes to JS as device events, and
 * lets JS start and stop listening. initialize launches two collectors on a background scope. One
 * collector emits each non-null result as a "match" event built by its toWritableMap. The other
 * emits each status as a "status" event holding its lowercase name. invalidate cancels both jobs
 * and then the scope, after which sendEvent and any later launch do nothing.
 */
package nl.zallebex.android.domains.closed_captions

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import logging.Logger

@ReactModule(name = ClosedCaptionsBridge.NAME)
public class ClosedCaptionsBridge(reactContext: ReactApplicationContext,
    private val service: ClosedCaptionsService) : ReactContextBaseJavaModule(reactContext) {
  /**
   * Handle of the matches collector; null before initialize and again after invalidate.
   */
  private var dataFlowJob: Job? = null

  private var statusFlowJob: Job? = null

  private val reactContext: ReactApplicationContext

  /**
   * SupervisorJob keeps a failure in one child coroutine from cancelling the other collector or
   * the scope; Default keeps collection off the main thread.
   */
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  init {
    this.reactContext = reactContext
  }

  /**
   * Emitting is moved to the main thread. Each event's coroutine is launched directly on Main, so
   * events reach JS in the order this method is called.
   */
  private fun sendEvent(eventName: String, params: WritableMap) {
    scope.launch(Dispatchers.Main) {
      withContext(Dispatchers.Main) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
      }
    }
  }

  public override fun getName(): String = NAME

  public override fun initialize() {
    super.initialize()
    dataFlowJob = scope.launch {
      try {
        service.matchesFlow.collect { result ->
          if (result == null) {
            Logger.info(
                "${this@ClosedCaptionsBridge.name}: Received null result")
            return@collect
          }
          Logger.info(
              "${this@ClosedCaptionsBridge.name}: Received result: ${result}")
          sendEvent("match", result.toWritableMap())
        }
      } catch (e: CancellationException) {
        Logger.info("${this@ClosedCaptionsBridge.name}: Data flow job cancelled")
      } catch (e: Exception) {
        Logger.error(e, "${this@ClosedCaptionsBridge.name}: Exception in dataFlow collection")
      }
    }
    statusFlowJob = scope.launch {
      try {
        service.stateFlow.collect { status ->
          val map = Arguments.createMap()
          // For example, a status named IDLE is sent as status "idle"; Locale.ROOT keeps
          // lowercasing the same on every device locale.
          map.putString("status", status.name.lowercase(Locale.ROOT))
          sendEvent("status", map)
        }
      } catch (e: CancellationException) {
        Logger.info("${this@ClosedCaptionsBridge.name}: Status flow job cancelled")
      } catch (e: Exception) {
        Logger.error(e, "${this@ClosedCaptionsBridge.name}: Exception in statusFlow collection")
      }
    }
  }

  public override fun invalidate() {
    dataFlowJob?.cancel()
    dataFlowJob = null
    statusFlowJob?.cancel()
    statusFlowJob = null
    // The scope is never recreated, so a later initialize on this instance would launch collectors
    // that are already cancelled.
    scope.cancel()
    super.invalidate()
  }

  /**
   * Both listening calls return nothing to JS; their effects reach JS only as the match and status
   * events collected above.
   */
  @ReactMethod
  public fun startListening() {
    service.startListening()
  }

  @ReactMethod
  public fun stopListening() {
    service.stopListening()
  }

  public companion object {
    public const val NAME: String = "ClosedCaptionsBridge"
  }
}
