/*
 * Runs the first phase of a BLE session: it waits for a GATT connection with discovered services,
 * enables notifications on one characteristic, checks the six-character reply and then starts a
 * version-specific process with a digital key. handleIntent turns broadcast intents into
 * controlFlags updates and state machine operations, prepareFlow declares the allowed transitions,
 * and startFlow attaches the handlers that run on each state change, so prepareFlow must run
 * first. Failures fire disconnect or unexpectedResponse, and both lead to onDisconnectRequested,
 * where the stored error code decides whether the digital key goes to finishExecution.
 */
package app.ble.session

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.Intent
import doorlock.error.JustinException
import doorlock.core.DigitalKeyRetrieveParams
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.saltosystems.justinmobile.sdk.ble.JustinBleService
import java.util.UUID

class ProtocolConnectFlow(
    context: Context,
    justinBleService: JustinBleService,
    justinBluetoothDevice: ScannedDevice
) : MasterDeviceManager(context, justinBleService, justinBluetoothDevice) {

    private val logger: Logger =
        LoggerFactory.getLogger(ProtocolConnectFlow::class.java)

    override fun handleIntent(intent: Intent) {
        val action = intent.action
        logger.debug("Action: $action State: ${stateMachine.getState()}")

        // Actions other than these four are ignored.
        when (action) {
            "com.saltosystems.bluetooth.ACTION_GATT_CONNECTED" -> {
                // Records the connection only; no transition happens until services are
                // discovered.
                controlFlags.setGattConnected(true)
            }

            "com.saltosystems.bluetooth.ACTION_GATT_SERVICES_DISCOVERED" -> {
                // Both flags must be set before the flow leaves IDLE; otherwise the event is
                // logged and the state is left unchanged.
                if (controlFlags.isGattConnected() && controlFlags.servicesDiscovered()) {
                    logger.debug("Triggering connectedWithServices when: ${stateMachine.getState().label}")
                    stateMachine.fire(Operation.connectedWithServices)
                } else {
                    val message = String.format(
                        "Triggered connectedWithServices when running: %s and connected: %s",
                        controlFlags.isGattConnected(), controlFlags.servicesDiscovered()
                    )
                    logger.error(message)
                }
            }

            "com.saltosystems.bluetooth.ACTION_GATT_DISCONNECTED" -> {
                // The connected flag is cleared first, even in IDLE, so a later
                // services-discovered broadcast cannot start the flow on a dead link.
                controlFlags.setGattConnected(false)
                if (stateMachine.getState() != FlowState.IDLE) {
                    logger.debug("ACTION_GATT_DISCONNECTED received")
                    // The error is stored before disconnect fires because onDisconnectRequested
                    // reads it; 406 keeps the digital key only if currentOperation is still
                    // active.
                    stateMachine.setError(JustinException(406))
                    stateMachine.fire(Operation.disconnect)
                }
            }

            "com.saltosystems.bluetooth.ACTION_DATA_AVAILABLE" -> {
                val newValue = intent.getStringExtra("com.saltosystems.bluetooth.EXTRA_DATA")

                logger.debug("Received data: $newValue ${ProtocolConnectFlow::class.java.name}")

                // Data is parsed only while waiting for the protocol reply; notifications in any
                // other state are only logged.
                if (stateMachine.getState() == FlowState.READ_PROTOCOL_INFO) {
                    // The reply must be exactly six characters, so a missing extra or a
                    // five-character string fires unexpectedResponse, which moves
                    // READ_PROTOCOL_INFO to IDLE and calls onDisconnectRequested.
                    if (newValue == null || newValue.length != 6) {
                        stateMachine.fire(Operation.unexpectedResponse)
                    } else {
                        var deviceParameters: BleParameters? = null
                        try {
                            deviceParameters =
                                BleParameters(newValue, ProtocolVersion.VERSION_BLE_1)
                        } catch (e: Throwable) {
                            // On a parse failure deviceParameters stays null, so the block below
                            // is skipped and no second event fires.
                            stateMachine.fire(Operation.unexpectedResponse)
                        }

                        if (deviceParameters != null) {
                            stateMachine.setParameters(deviceParameters)

                            // Parameters are stored in all cases, but only a header equal to "01"
                            // advances to HANDLE_PROTOCOL_VERSION; any other header leaves the
                            // flow in READ_PROTOCOL_INFO.
                            if (deviceParameters.header.compareTo("01") == 0) {
                                stateMachine.fire(Operation.receivedProtocolInfo)
                            }
                        }
                    }
                } else {
                    logger.debug("New data and not in READ_PROTOCOL_INFO")
                }
            }
        }
    }

    override fun prepareFlow() {
        // The transition table is built once, so repeated calls keep the existing controller and
        // its executor.
        if (flowController != null) return

        // IDLE -> CONNECTED_WITH_SERVICES -> READ_PROTOCOL_INFO -> HANDLE_PROTOCOL_VERSION; every step may disconnect back to IDLE
        flowController = FlowBuilder.from(FlowState.IDLE).transit(
            FlowBuilder.on(Operation.connectedWithServices).to(FlowState.CONNECTED_WITH_SERVICES).transit(
                FlowBuilder.on(Operation.readProtocolInfo).to(FlowState.READ_PROTOCOL_INFO).transit(
                    FlowBuilder.on(Operation.receivedProtocolInfo).to(FlowState.HANDLE_PROTOCOL_VERSION).transit(
                        FlowBuilder.on(Operation.disconnect).to(FlowState.IDLE)
                    ),
                    FlowBuilder.on(Operation.unexpectedResponse).to(FlowState.IDLE),
                    FlowBuilder.on(Operation.disconnect).to(FlowState.IDLE)
                ),
                FlowBuilder.on(Operation.disconnect).to(FlowState.IDLE)
            )
        ).executor(FlowExecutor())
    }

    override fun startFlow() {
        // Throws if prepareFlow has not run, because flowController is still null.
        val flowDefinition = flowController!!

        flowDefinition
            .whenEnter(FlowState.IDLE) { sequencer ->
                // Called when the flow enters the IDLE state
                onIdleEntered(sequencer)
            }
            .whenEvent(Operation.disconnect) { sequencer ->
                // Called when the disconnect event is triggered
                onDisconnectRequested(sequencer)
            }
            .whenEvent(Operation.unexpectedResponse) { sequencer ->
                onDisconnectRequested(sequencer)
            }
            .whenLeave(FlowState.CONNECTING) { sequencer ->
                onConnectingEntered(sequencer)
            }
            .whenEnter(FlowState.CONNECTED_WITH_SERVICES) { sequencer ->
                // Called when the connection is established and services are discovered
                onConnectedWithServices(sequencer)
            }
            .whenEnter(FlowState.READ_PROTOCOL_INFO) { sequencer ->
                // Called when the flow is set to read protocol information
                logger.debug("READ_PROTOCOL_INFO")

                // Exactly one discovered service is accepted; a null list, an empty list or two or
                // more services all take the 409 branch.
                val services = bleService.getServices()
                when (services?.size) {
                    1 -> {
                        // Retrieve protocol version characteristic
                        val ch: BluetoothGattCharacteristic = services!![0].getCharacteristic(
                            UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17")
                        )

                        // Enable notifications and handle success or failure
                        if (!bleService.enableNotifications(ch)) {
                            // No error is set on this path, so onDisconnectRequested finds none
                            // and reports 400 unless an earlier error is still stored.
                            sequencer.fire(Operation.disconnect)
                        } else {
                            logger.debug("VERSION INFO SUCCESSFULLY READ")
                        }
                    }

                    else -> {
                        // Handle case where no services or too many services were discovered
                        logger.debug("NO_SERVICES_FOUND_ERROR")
                        // Error 409 makes onDisconnectRequested pass the digital key to
                        // finishExecution.
                        sequencer.setError(JustinException(409))
                        sequencer.fire(Operation.disconnect)
                    }
                }
            }
            // Triggered currently from ACTION_DATA_AVAILABLE
            .whenEnter(FlowState.HANDLE_PROTOCOL_VERSION) { sequencer ->
                logger.debug("HANDLE_PROTOCOL_VERSION")

                // Retrieve and log the device version
                val deviceVersion = stateMachine.getParameters()?.address
                // isNullOrEmpty is checked first, so the !! below runs only when the address is
                // non-empty and getParameters() is therefore not null.
                logger.debug("Device version: $deviceVersion")

                // Unregister the current BLE broadcast receiver
                unregisterReceiver()

                // Check if the device version is valid and supported
                if (stateMachine.getParameters()?.address.isNullOrEmpty() ||
                    !BleSupport.isSupportedVersion(stateMachine.getParameters()!!.address)
                ) {
                    // Log error and trigger transition to IDLE
                    logger.debug("Error managing received version")
                    // 412 covers both a missing address and one that BleSupport does not support.
                    sequencer.setError(JustinException(412))
                    val errorMessage = sequencer.getError()!!.message!!
                    logger.error(errorMessage)
                    sequencer.fire(Operation.disconnect)
                } else {
                    // Prepare the digital key for processing
                    digitalKey = stateMachine.getParameters()?.let {
                        // installationId and unitId come from the parsed record and may each be
                        // null if the record or its tags were missing.
                        internalCallback.retrieveDigitalKey(
                            DigitalKeyRetrieveParams(
                                it.record?.installationId,
                                it.record?.unitId
                            )
                        )
                    }

                    // Handle the case where no digital key is available
                    if (digitalKey == null) {
                        logger.debug("Got null digital key")
                        // 402 is not one of the codes that keep the key, so finishExecution gets
                        // no key on this path.
                        sequencer.setError(JustinException(402))
                        sequencer.fire(Operation.disconnect)
                    } else {
                        // Create and start the process for the device version
                        currentOperation = BleSupport.createProcess(
                            stateMachine.getParameters()?.address!!, context, bleService, internalCallback, controlFlags
                        )

                        // Abort the current operation if the process is invalid
                        if (currentOperation == null) { sequencer.fire(Operation.disconnect); return@whenEnter }

                        // Start the process with the retrieved digital key
                        currentOperation!!.start(digitalKey!!)
                    }
                }
            }
    }

    /**
     * Entering IDLE triggers no work here; clean-up is handled by the disconnect and
     * unexpectedResponse handlers.
     */
    private fun onIdleEntered(c: OperationSequencer) {
    }

    /**
     * Registered for both disconnect and unexpectedResponse, so it runs once for each such event
     * and always finishes execution with true as the second argument.
     */
    private fun onDisconnectRequested(c: FlowContext) {
        if (stateMachine.getError() != null) {
            // Only 409, and 406 while currentOperation is active, pass digitalKey to
            // finishExecution; for example, 412 passes null.
            val disconnectLock = when (stateMachine.getError()!!.code) {
                409 -> true
                406 -> currentOperation?.isActive == true
                else -> false
            }

            // Finish execution with lock if disconnect lock is enabled
            finishExecution(
                stateMachine.getError()!!,
                true,
                if (disconnectLock) digitalKey else null
            )
        } else {
            // Handle case where the operation must have failed
            finishExecution(JustinException(400), true)
        }
    }

    private fun onConnectingEntered(c: OperationSequencer) {
    }

    /**
     * Fires readProtocolInfo right away, so the flow moves through CONNECTED_WITH_SERVICES into
     * READ_PROTOCOL_INFO without waiting for another broadcast.
     */
    private fun onConnectedWithServices(c: OperationSequencer) {
        logger.debug("CONNECTED AND GOT SERVICES")

        // Fire an event to proceed with reading protocol information
        c.fire(Operation.readProtocolInfo)
    }
}
