/*
 * Runs the handshake with a lock over Bluetooth Low Energy as a state machine that moves from IDLE
 * through CONNECTED_WITH_SERVICES, WRITE_APP_PROTOCOL, READ_PROTOCOL_INFO and
 * HANDLE_PROTOCOL_VERSION. prepareFlow builds the transitions, and startFlow attaches a handler to
 * each state. handleIntent turns service broadcasts into operations, but only while the machine is
 * in the state that expects them. The handlers share state through stateMachine.parameters,
 * request, currentOperation and controlFlags. The last step hands the retrieved digital key to a
 * process chosen for the device's protocol version.
 */
package app.ble.session

import org.slf4j.LoggerFactory
import doorlock.error.JustinException
import doorlock.core.DigitalKeyRetrieveParams

import android.content.Context
import android.content.Intent

import com.saltosystems.justinmobile.sdk.ble.JustinBleService

import java.util.UUID

class BleHandshake(
    context: Context,
    justinBleService: JustinBleService,
    justinBluetoothDevice: ScannedDevice
) : MasterDeviceManager(context, justinBleService, justinBluetoothDevice) {

    private val log = LoggerFactory.getLogger(BleHandshake::class.java)

    /**
     * flowController is dereferenced with !!, so this throws if it is still null. Disconnect and
     * unexpectedResponse events both end in handleError.
     */
    override fun startFlow() {
        flowController!!
            .whenEnter(FlowState.IDLE) { onIdle(it) }
            .whenEvent(Operation.disconnect) { handleError(it) }
            .whenEvent(Operation.unexpectedResponse) { handleError(it) }
            .whenLeave(FlowState.CONNECTING) { onConnecting(it) }
            .whenEnter(FlowState.CONNECTED_WITH_SERVICES) { onServicesDiscovered(it) }
            .whenEnter(FlowState.WRITE_APP_PROTOCOL) { writeActivation(it) }
            .whenEnter(FlowState.READ_PROTOCOL_INFO) { readVersionInfo(it) }
            .whenEnter(FlowState.HANDLE_PROTOCOL_VERSION) { handleVersion(it) }
    }

    private fun onIdle(sequencer: OperationSequencer) {
        // Do nothing for the moment
    }

    /**
     * Ends the session with the stored exception, or with code 400 if none is stored.
     */
    private fun handleError(sequencer: OperationSequencer) {
        (stateMachine.exception)?.let {
            // The request is passed on for code 409, and for code 406 only while the current
            // operation is active. For example, a 406 from a GATT disconnect with no operation yet
            // started finishes without the request, and any other code never passes it.
            val finalize = when {
                it.code == 409 -> true
                it.code != 406 -> false
                else ->
                    (currentOperation != null && currentOperation!!.isActive)
            }
            finishExecution(it, true, if (finalize) request else null)
        } ?: finishExecution(JustinException(400), true)
    }

    private fun onConnecting(sequencer: OperationSequencer) {
        // Nothing to do for now
    }

    private fun onServicesDiscovered(sequencer: OperationSequencer) {
        log.debug("onServicesDiscovered")
        // The writeAppProtocol operation leads to WRITE_APP_PROTOCOL, whose handler is
        // writeActivation.
        sequencer.enqueueFirst(Operation.writeAppProtocol)
    }

    private fun writeActivation(sequencer: OperationSequencer) {
        val list = bleService.getGattServices()
        // Exactly one GATT service is expected; a null list or any other count disconnects.
        if (list?.size != 1) {
            sequencer.enqueue(Operation.disconnect)
            return
        }

        val gattActivate = list[0]
            .getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"))
        // Writes a single record with tag 0 and the one-byte value 1. handleIntent sees the
        // completion as ACTION_DATA_WRITE_FINISHED and then advances to READ_PROTOCOL_INFO.
        gattActivate.value = listOf(Tlv(0, byteArrayOf(1))).encodeRecords()
        if (!bleService.writeCharacteristic(gattActivate)) {
            log.debug("Write failed, calling disconnect")
            sequencer.enqueue(Operation.disconnect)
            return
        }
        log.debug("SBAPS successfully activated: JustIN Mobile")
    }

    private fun readVersionInfo(sequencer: OperationSequencer) {
        val list = bleService.getGattServices()
        if (list?.size != 1) {
            // Code 409 is one that handleError treats as finalizing.
            sequencer.exception = JustinException(409)
            sequencer.enqueue(Operation.disconnect)
            return
        }

        val readProtocolVersion = list[0]
            .getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"))
        // The read value comes back as ACTION_DATA_AVAILABLE and is parsed in handleIntent.
        if (!bleService.readCharacteristic(readProtocolVersion)) {
            log.debug("Read failed, calling disconnect")
            sequencer.enqueue(Operation.disconnect)
            return
        }
        log.debug("Version info successfully read")
    }

    private fun handleVersion(sequencer: OperationSequencer) {
        val list = bleService.getGattServices()
        if (list?.size != 1) {
            sequencer.exception = JustinException(409)
            sequencer.enqueue(Operation.disconnect)
            return
        }

        log.debug("Handle protocol version. Device version: " + stateMachine.parameters?.address)
        // Placed before every check below, so it runs on both the failure paths and the success
        // path.
        unregisterReceiver()

        // Check that the device reports a supported protocol version
        val address: String? = stateMachine.parameters?.address
        if (address.isNullOrEmpty() || !BleSupport.isSupportedVersion(address)) {
            log.debug("Error managing received version")
            val exception: JustinException =
                JustinException(412)
            sequencer.exception = exception
            log.warn(exception.message.toString())
            sequencer.enqueue(Operation.disconnect)
            return
        }

        log.debug("Finished Bluetooth Low Energy initialization")
        // Retrieve the digital key for the installation and unit reported by the device
        request = stateMachine.parameters?.run {
            internalCallback.retrieveDigitalKey(DigitalKeyRetrieveParams(record?.installationId, record?.unitId))
        }

        if (this.request == null) {
            log.debug("Got null digital key")
            sequencer.exception = JustinException(402)
            sequencer.enqueue(Operation.disconnect)
            return
        }

        // Create the process for the device's protocol version
        currentOperation = BleSupport.createProcess(
            address, context,
            bleService, internalCallback, controlFlags
        )
        if (currentOperation == null) {
            sequencer.enqueue(Operation.disconnect)
            return
        }

        // request was checked for null above.
        currentOperation!!.start(request!!)
    }

    /**
     * Broadcasts that arrive in any other state are ignored, so late or repeated events do not
     * move the machine.
     */
    override fun handleIntent(intent: Intent) {
        when (intent.action) {

            "com.saltosystems.bluetooth.ACTION_DATA_WRITE_FINISHED" -> {
                if (stateMachine.state == FlowState.WRITE_APP_PROTOCOL) {
                    stateMachine.enqueue(Operation.readProtocolInfo)
                }
            }

            "com.saltosystems.bluetooth.ACTION_DATA_AVAILABLE" -> {

                val responseData = intent.getStringExtra("com.saltosystems.bluetooth.EXTRA_DATA")
                log.debug("Received data: " + (responseData ?: "nulls"))

                if (stateMachine.state == FlowState.READ_PROTOCOL_INFO) {

                    // Null or shorter than 6 characters counts as an unexpected response, which
                    // returns the machine to IDLE.
                    if (responseData == null || responseData.length < 6) {
                        stateMachine.enqueue(Operation.unexpectedResponse)
                        return
                    }


                    // Parsing errors are caught here instead of escaping the receiver.
                    val params = kotlin.runCatching {
                        BleParameters(
                            responseData, ProtocolVersion.VERSION_BLE_2
                        )
                    }
                    if (params.isFailure) {
                        stateMachine.enqueue(Operation.unexpectedResponse)
                    }

                    if (params.getOrNull() != null) {
                        stateMachine.parameters = params.getOrNull()!!
                        // Only header "01" advances to version handling. With any other header,
                        // the parameters are stored but the machine stays in READ_PROTOCOL_INFO.
                        if (stateMachine.parameters!!.header.compareTo("01") == 0) {
                            stateMachine.enqueue(Operation.receivedProtocolInfo)
                        }
                    }
                }

            }

            "com.saltosystems.bluetooth.ACTION_GATT_DISCONNECTED" -> {
                // The flag is cleared on every disconnect. Code 406 is raised only outside IDLE,
                // so a disconnect after the flow has ended reports no error.
                controlFlags.setConnected(false)
                if (stateMachine.state != FlowState.IDLE) {
                    log.debug("ACTION_GATT_DISCONNECTED received")
                    stateMachine.exception = JustinException(406)
                    stateMachine.enqueue(Operation.disconnect)
                }
            }

            "com.saltosystems.bluetooth.ACTION_GATT_SERVICES_DISCOVERED" -> {
                // Both flags must be set; otherwise the broadcast is only logged and the flow does
                // not start.
                if (controlFlags.isServicesDiscovered && controlFlags.isConnected) {
                    log.info("\u04ff Connected with services, elapsed: " + ElapsedTimer.elapsedSeconds() + " sec")
                    log.debug("Triggering connectedWithServices when: " + stateMachine.state.label)
                    stateMachine.enqueue(Operation.connectedWithServices)
                } else {
                    log.warn(
                        "Triggered connectedWithServices when running: "
                                + controlFlags.isServicesDiscovered + " and connected: "
                                + controlFlags.isConnected
                    )
                }
            }
            "com.saltosystems.bluetooth.ACTION_GATT_CONNECTED" -> {
                controlFlags.setConnected(true)
            }
        }
    }

    override fun prepareFlow() {
        // Makes repeated calls a no-op once the machine exists.
        if (flowController != null) {
            return
        }

        // Each state accepts only its next operation. disconnect returns to IDLE from
        // WRITE_APP_PROTOCOL, READ_PROTOCOL_INFO and HANDLE_PROTOCOL_VERSION, and
        // unexpectedResponse does so only from READ_PROTOCOL_INFO. CONNECTED_WITH_SERVICES accepts
        // only writeAppProtocol.
        val startMachine = StateFlowBuilder.from(FlowState.IDLE).transit(
            StateFlowBuilder.on(Operation.connectedWithServices)
                .to(FlowState.CONNECTED_WITH_SERVICES)
                .transit(
                    StateFlowBuilder.on(Operation.writeAppProtocol)
                        .to(FlowState.WRITE_APP_PROTOCOL)
                        .transit(
                            StateFlowBuilder.on(Operation.readProtocolInfo)
                                .to(FlowState.READ_PROTOCOL_INFO)
                                .transit(
                                    StateFlowBuilder.on(Operation.receivedProtocolInfo)
                                        .to(FlowState.HANDLE_PROTOCOL_VERSION)
                                        .transit(
                                            StateFlowBuilder.on(Operation.disconnect)
                                                .to(FlowState.IDLE)
                                        ),
                                    StateFlowBuilder.on(Operation.unexpectedResponse)
                                        .to(FlowState.IDLE),
                                    StateFlowBuilder.on(Operation.disconnect)
                                        .to(FlowState.IDLE)
                                ),
                            StateFlowBuilder.on(Operation.disconnect)
                                .to(FlowState.IDLE)
                        )
                )
        )

        setListener(startMachine.executor(FlowExecutor()))
    }
}
