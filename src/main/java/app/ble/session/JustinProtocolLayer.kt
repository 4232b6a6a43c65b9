/*
 * Handles a four-command byte protocol (OPEN, CLOSE, READ TAG, WRITE TAG) on top of a digital key
 * held in keyStore. processCommand parses the first byte, checks the current state of a two-state
 * machine (READY, CONNECTED) and dispatches to the validate and handle/process methods, whose
 * StatusCode becomes the first response byte. A key is loaded either at construction, for
 * coordinators that are not HceStackCoordinator, or by a successful OPEN, and every tag access
 * goes through it. keyLoaded additionally gates writes to ordinary tags.
 */
package app.ble.session

import app.ble.session.DataRecord.Property
import doorlock.model.DigitalKey
import org.slf4j.LoggerFactory

/**
 * mStateCoordinator only decides at construction whether a key is loaded up front; outputInstance
 * supplies the key through loadKey and open.
 */
class JustinProtocolLayer(
    private val mStateCoordinator: StackCoordinator,
    private val outputInstance: StackOutput
) {

    /**
     * The value byte is the first byte of every response, and it is the whole response for
     * anything but a successful READ TAG.
     */
    private enum class StatusCode(val value: Byte) {
        SUCCESS(0),
        GENERIC_ERROR(1),
        NOT_FOUND(2)
    }

    /**
     * Selected by the first command byte in parseCommand: 0 Open, 1 Close, 2 ReadTag, 3 WriteTag.
     */
    private enum class CommandType {
        Open,
        Close,
        ReadTag,
        WriteTag
    }

    private val logger = LoggerFactory.getLogger(JustinProtocolLayer::class.java)
    /**
     * These are declared with initializers before the init block so they are set before
     * initStateMachine assigns them; placed below init, their initializers would run afterwards
     * and overwrite the loaded key.
     */
    private var keyStore: DigitalKey? = null
    /**
     * True only after loadKey succeeds or when open reports it; while false, writeTagData refuses
     * ordinary tags.
     */
    private var keyLoaded: Boolean = false

    private enum class NfcState : ProtocolStateName {
        READY, CONNECTED;

        override fun label() = "nfs_state"
    }

    private enum class NfcEvent : ProtocolEventName {
        OnOpen, OnClose;

        override fun label() = "nfc_event"
    }

    init {
        logger.debug("Initializing JustIN Mobile Protocol layer")
        initStateMachine()
        logger.debug("JustIN Mobile Protocol layer initialized")
    }

    /**
     * Passed to start, fire and, outside HCE, whenEvent; processCommand reads the current NfcState
     * from it.
     */
    private inner class NfcCallback : BaseProcess() {
    }

    private lateinit var stateMachine: FlowController
    private lateinit var callback: NfcCallback

    /**
     * Builds READY -> CONNECTED on OnOpen and CONNECTED -> READY on OnClose, starting in READY.
     * For an HceStackCoordinator it returns before loading a key, so keyStore stays null until an
     * OPEN succeeds.
     */
    private fun initStateMachine() {
        stateMachine = StateMachineBuilder
            .from(NfcState.READY)
            .transit(
                StateMachineBuilder.on(NfcEvent.OnOpen).to(NfcState.CONNECTED)
                    .transit(
                        StateMachineBuilder.on(NfcEvent.OnClose).to(
                            NfcState.READY
                        )
                    )
            )
            .executor(FlowExecutor())
        callback = NfcCallback()
        stateMachine.start(callback)
        if (mStateCoordinator !is HceStackCoordinator) {
            stateMachine.whenEvent(NfcEvent.OnOpen, callback)
        } else {
            return
        }
        // A failed load leaves keyStore null and keyLoaded false; an OPEN can still supply a key
        // later.
        try {
            keyStore = outputInstance.loadKey()
            keyLoaded = true
        } catch (e: Exception) {
            logger.debug("Failed retrieving Key: ${e.localizedMessage}")
            keyStore = null
        }
    }

    /**
     * Stores the CLOSE result byte in the first byte of the audit tag's raw data, creating a
     * one-byte array when the data is empty. Failures after the key check, including a missing
     * audit tag, are only logged.
     */
    private fun updateOpResult(result: Byte) {
        val key =
            keyStore ?: throw InvalidDataException("Key wasn't retrieved on initialization")

        try {
            val record = key.getTag(ResultData(ResultFactory.instance.auditTag()))
            val opResult = record?.rawData
            // For raw data 00 07 and result 05, the stored data becomes 05 07.
            if (opResult!!.isEmpty()) {
                record!!.setRawData(byteArrayOf(result))
            } else {
                opResult[0] = result
                record!!.setRawData(opResult)
            }
            keyStore!!.putTag(record)
            logger.debug("JustIN Mobile Protocol layer, updateOpResult set as $result")
        } catch (e: Exception) {
            logger.error("JustIN Mobile Protocol layer,updateOpResult: ${e.localizedMessage}")
        }
    }

    /**
     * Builds two TLV records from a fixed 29-byte payload, passes their encoding and the audit
     * tag's current first byte to encrypt, and stores the encoded OpResultReport back in the audit
     * tag.
     */
    private fun updateLegacyAudit(data: ByteArray) {
        val key =
            keyStore ?: throw InvalidDataException("Key wasn't retrieved on initialization")
        // A wrong size throws before the try, so it propagates out of writeTagData instead of
        // being logged here.
        if (data.size != 29) {
            throw InvalidDataException("Invalid legacy audit size")
        }

        try {
            val record = key.getTag(ResultData(ResultFactory.instance.auditTag()))
            val opResult = record!!.rawData
            // Legacy audit: 13 bytes for record 2 followed by 16 bytes for record 1
            val audit = arrayListOf(
                Tlv(
                    2L,
                    data.copyOfRange(0, 13)
                ),
                Tlv(
                    1L,
                    data.copyOfRange(
                        13,
                        29
                    )
                )
            )
            // An empty op result falls back to 0.
            val result = opResult.firstOrNull() ?: 0.toByte()
            val report = OpResultReport(encrypt(result, audit.encodeRecords()))
            record.setRawData(report.encode())
            keyStore!!.putTag(record)
        } catch (e: Exception) {
            logger.error("JustIN Mobile Protocol layer, updateAudit: ${e.localizedMessage}")
        }
    }

    private fun encodeStatusResponse(status: StatusCode): ByteArray {
        return byteArrayOf(status.value)
    }

    /**
     * Replaces the audit tag's raw data with the encoded OpResultReport built from the whole
     * written payload. An empty payload throws before the try; later failures are only logged.
     */
    private fun updateAudit(data: ByteArray) {
        val key =
            keyStore ?: throw InvalidDataException("Key wasn't retrieved on initialization")
        if (data.isEmpty()) {
            throw InvalidDataException("Invalid audit and opResult size")
        }

        try {
            val record = key.getTag(ResultData(ResultFactory.instance.auditTag()))
            val report = OpResultReport(data)
            record!!.setRawData(report.encode())
            keyStore!!.putTag(record)
        } catch (e: Exception) {
            logger.error("JustIN Mobile Protocol layer, updateAudit: ${e.localizedMessage}")
        }
    }

    /**
     * Throws when there is no key or no keyN tag; otherwise returns that tag's raw data.
     */
    private fun readKeyN(): ByteArray {
        val keyNResultData = ResultData(ResultFactory.instance.keyNTag())
        if (keyStore?.getTag(keyNResultData) == null) {
            throw InvalidDataException("Key wasn't initialized")
        }

        return keyStore!!.getTag(keyNResultData)!!.rawData
    }

    /**
     * Public entry point for the keyN bytes; it fails with InvalidDataException until a key has
     * been loaded at construction or by OPEN.
     */
    fun getKeyN(): ByteArray {
        if (keyStore == null) {
            throw InvalidDataException("No key selected, cannot provide kN")
        }

        return readKeyN()
    }

    /**
     * Checks run in this order: a missing tag gives NOT_FOUND, and an authenticated tag is
     * returned as is whatever its properties. A tag without READABLE gives NOT_FOUND, and outside
     * a session READ_WITHOUT_SECURITY is required or GENERIC_ERROR results. toResponseBytes drops
     * the payload of any non-success result.
     */
    private fun getTagData(identifier: ResultData, inSession: Boolean): Pair<StatusCode, ByteArray> {
        val key = keyStore ?: throw InvalidDataException("Key wasn't initialized")

        logger.debug("JustIN Mobile Protocol layer (getTagData)")
        val record = key.getTag(identifier)
        if (record == null) {
            logger.debug("JustIN Mobile Protocol layer (getTagData): Tag doesn't exist in key")
            return Pair(
                StatusCode.NOT_FOUND,
                byteArrayOf(0)
            )
        }

        if (record!!.isAuthenticated) {
            logger.debug("JustIN Mobile Protocol layer (getTagData - ${toHexString(record.identifier.bytes())}): Sending ${record.toHex()}")
            return Pair(StatusCode.SUCCESS, record.rawData)
        }

        // properties must be non-null for any tag that isn't authenticated.
        if (!record.properties!!.contains(Property.READABLE)) {
            logger.debug("JustIN Mobile Protocol layer (getTagData - ${toHexString(record.identifier.bytes())}): Tag not readable")
            return Pair(
                StatusCode.NOT_FOUND,
                byteArrayOf(0)
            )
        }

        if (!inSession && !record.properties.contains(Property.READ_WITHOUT_SECURITY)) {
            logger.debug("JustIN Mobile Protocol layer (getTagData - ${toHexString(record.identifier.bytes())}): READ_WITHOUT_SECURITY flag missing while not in a session")
            return Pair(
                StatusCode.GENERIC_ERROR,
                byteArrayOf(0)
            )
        }

        logger.debug("JustIN Mobile Protocol layer (getTagData - ${toHexString(record.identifier.bytes())}): Sending ${record.toHex()}")
        return Pair(StatusCode.SUCCESS, record.rawData)
    }

    private fun handleReadTag(data: ByteArray, inSession: Boolean): Pair<StatusCode, ByteArray> {
        if (keyStore == null) {
            throw InvalidDataException("No key is present or requested tag is not valid")
        }

        // The tag identifier is the single byte after the command byte; validateReadTag has
        // already ensured the packet is exactly two bytes.
        val identifier = data.copyOfRange(1, 2)
        return getTagData(ResultData(identifier), inSession)
    }

    /**
     * Mirrors getTagData's checks, except that authenticated tags are refused with GENERIC_ERROR
     * and WRITABLE and WRITE_WITHOUT_SECURITY are required instead.
     */
    private fun writeTagData(
        identifier: ResultData,
        data: ByteArray,
        inSession: Boolean
    ): StatusCode {
        val key = keyStore ?: throw InvalidDataException("Key wasn't retrieved on initialization")

        logger.debug("JustIN Mobile Protocol layer (writeTagData)")
        val record = key.getTag(identifier)
        if (record == null) {
            logger.debug("JustIN Mobile Protocol layer (writeTagData): Invalid tagNum code")
            return StatusCode.NOT_FOUND
        }

        if (record!!.isAuthenticated) {
            logger.debug("JustIN Mobile Protocol layer (writeTagData - ${toHexString(record.identifier.bytes())}): Forbidden")
            return StatusCode.GENERIC_ERROR
        }

        if (!record.properties!!.contains(Property.WRITABLE)) {
            logger.debug("JustIN Mobile Protocol layer (writeTagData - ${toHexString(record.identifier.bytes())}): Tag not writable")
            return StatusCode.NOT_FOUND
        }

        if (!inSession && !record.properties.contains(Property.WRITE_WITHOUT_SECURITY)) {
            logger.debug("JustIN Mobile Protocol layer (writeTagData - ${toHexString(record.identifier.bytes())}): WRITE_WITHOUT_SECURITY flag missing while not in a session")
            return StatusCode.GENERIC_ERROR
        }

        // The audit tag is accepted even when keyLoaded is false. updateAudit and
        // updateLegacyAudit only log their internal failures, so SUCCESS is still returned when
        // the stored update failed.
        if (record.identifier == ResultData(ResultFactory.instance.auditTag())) {
            updateAudit(data)
        } else if (!keyLoaded && identifier != ResultData(ResultFactory.instance.legacyAuditTag())) {
            logger.debug("JustIN Mobile Protocol layer (writeTagData - ${toHexString(record.identifier.bytes())}): R/W operation not enabled")
            return StatusCode.NOT_FOUND
        } else {
            logger.debug("JustIN Mobile Protocol layer (writeTagData - ${toHexString(record.identifier.bytes())}): Got ${toHexString(data)}")
            if (record.identifier == ResultData(ResultFactory.instance.legacyAuditTag())) {
                updateLegacyAudit(data)
            } else if (record.identifier == ResultData(ResultFactory.instance.auditTag())) {
                updateAudit(data)
            } else {
                // Any other tag receives the payload verbatim and is saved back to the key.
                record.setRawData(data)
                keyStore!!.putTag(record)
            }
        }

        return StatusCode.SUCCESS
    }

    /**
     * Splits a packet such as 03 05 01 02 into tag 05 and payload 01 02. A two-byte packet yields
     * an empty payload, which updateAudit rejects.
     */
    private fun handleWriteTag(data: ByteArray, inSession: Boolean): StatusCode {
        if (keyStore == null) {
            throw InvalidDataException("No key is present or requested tag is not valid")
        }
        val identifier = data.copyOfRange(1, 2)

        val dataToWrite = ByteArray(data.size - 2)
        System.arraycopy(data, 2, dataToWrite, 0, data.size - 2)
        return writeTagData(ResultData(identifier), dataToWrite, inSession)
    }

    /**
     * Only checks for a key; CLOSE's second byte is the op result recorded in the audit tag.
     */
    private fun handleClose(data: ByteArray): StatusCode {
        if (keyStore == null) {
            throw InvalidDataException("No key is present")
        }

        // validateClose requires exactly two bytes, so this always holds when reached from
        // processCommand.
        if (1 < data.size) {
            updateOpResult(data[1])
        }

        return StatusCode.SUCCESS
    }

    /**
     * Empty packets and first bytes other than 0-3 throw InvalidDataException before any state
     * check.
     */
    private fun parseCommand(data: ByteArray): CommandType {
        if (data.isEmpty()) {
            throw InvalidDataException("Invalid JustIN Mobile Protocol Command size")
        }

        return when (data[0]) {
            0.toByte() -> {
                logger.debug("JustIN Mobile Protocol layer, identified command OPEN for packet: ${toHexString(data)}")
                CommandType.Open
            }
            1.toByte() -> {
                logger.debug("JustIN Mobile Protocol layer, identified command CLOSE for packet: ${toHexString(data)}")
                CommandType.Close
            }
            2.toByte() -> {
                logger.debug("JustIN Mobile Protocol layer, identified command READ TAG for packet: ${toHexString(data)}")
                CommandType.ReadTag
            }
            3.toByte() -> {
                logger.debug("JustIN Mobile Protocol layer, identified command WRITE TAG for packet: ${toHexString(data)}")
                CommandType.WriteTag
            }
            else -> throw InvalidDataException("Invalid JustIN Mobile Protocol Command Tag")
        }
    }

    /**
     * outputInstance.open returns the key and its loaded flag. Any exception clears keyStore and
     * answers NOT_FOUND.
     */
    private fun processOpen(data: ByteArray): StatusCode {
        return try {
            val result = outputInstance.open(data)
            keyStore = result.first
            keyLoaded = result.second
            StatusCode.SUCCESS
        } catch (e: Exception) {
            logger.debug("Failed processing OPEN Command: ${e.localizedMessage}")
            keyStore = null
            StatusCode.NOT_FOUND
        }
    }

    private fun encodeStatus(status: StatusCode): ByteArray =
        byteArrayOf(status.value)

    private fun encodeStatusBytes(status: StatusCode): ByteArray {
        return byteArrayOf(status.value)
    }

    /**
     * On SUCCESS, prepends the status byte to the data, for example 00 AA BB for tag data AA BB;
     * any other status yields that single byte.
     */
    private fun toResponseBytes(result: Pair<StatusCode, ByteArray>): ByteArray {
        val status = byteArrayOf(result.first.value)
        if (result.first != StatusCode.SUCCESS) {
            return status
        }
        val data = result.second
        val rawData = ByteArray(1 + data.size)
        System.arraycopy(status, 0, rawData, 0, 1)
        System.arraycopy(data, 0, rawData, 1, data.size)
        return rawData
    }

    /**
     * READ TAG is exactly command byte 2 plus one tag byte.
     */
    private fun validateReadTag(data: ByteArray): StatusCode {
        if (data.size != 2) {
            logger.debug("Invalid READ TAG size")
            return StatusCode.GENERIC_ERROR
        }
        if (data[0] != 2.toByte()) {
            logger.debug("Invalid READ TAG Command value")
            return StatusCode.GENERIC_ERROR
        }
        return StatusCode.SUCCESS
    }

    /**
     * WRITE TAG needs command byte 3, a tag byte and any number of payload bytes.
     */
    private fun validateWriteTag(data: ByteArray): StatusCode {
        if (data.size < 2) {
            logger.debug("Invalid WRITE TAG size")
            return StatusCode.GENERIC_ERROR
        }
        if (data[0] != 3.toByte()) {
            logger.debug("Invalid WRITE TAG Command value")
            return StatusCode.GENERIC_ERROR
        }
        return StatusCode.SUCCESS
    }

    /**
     * OPEN needs at least 9 bytes starting with 0; the whole packet is handed to
     * outputInstance.open.
     */
    private fun validateOpen(data: ByteArray): StatusCode {
        if (data.size < 9) {
            logger.debug("Invalid OPEN size")
            return StatusCode.GENERIC_ERROR
        }
        if (data[0] != 0.toByte()) {
            logger.debug("Invalid OPEN Command value")
            return StatusCode.GENERIC_ERROR
        }
        return StatusCode.SUCCESS
    }

    /**
     * CLOSE is exactly command byte 1 plus the op result byte.
     */
    private fun validateClose(data: ByteArray): StatusCode {
        if (data.size != 2) {
            logger.debug("Invalid CLOSE size")
            return StatusCode.GENERIC_ERROR
        }
        if (data[0] != 1.toByte()) {
            logger.debug("Invalid CLOSE Command value")
            return StatusCode.GENERIC_ERROR
        }
        return StatusCode.SUCCESS
    }

    /**
     * inSession is only forwarded to tag reads and writes, where true skips the
     * READ_WITHOUT_SECURITY or WRITE_WITHOUT_SECURITY requirement.
     */
    fun processCommand(data: ByteArray, inSession: Boolean): ByteArray {
        logger.debug("JustIN Mobile Protocol layer, identifying command for packet: ${toHexString(data)}")
        val command = parseCommand(data)
        try {
            // In READY only OPEN gets a real answer; anything else returns GENERIC_ERROR without
            // changing state.
            return when (callback.currentState() as NfcState) {
                NfcState.READY -> if (command == CommandType.Open) {
                    logger.debug("JustIN Mobile Protocol layer, treating OPEN command: ${toHexString(data)}")
                    val status = validateOpen(data)
                    val result =
                        if (status != StatusCode.SUCCESS) {
                            toResponseBytes(Pair(status, ByteArray(0)))
                        } else {
                            val processStatus = processOpen(data)
                            encodeStatusResponse(processStatus)
                        }
                    logger.debug("JustIN Mobile Protocol layer, responding to OPEN command: ${toHexString(result)}")
                    // OnOpen fires only when OPEN succeeds, so a rejected or failed OPEN leaves
                    // the layer READY.
                    if (result[0] == StatusCode.SUCCESS.value) {
                        stateMachine.fire(NfcEvent.OnOpen, callback)
                    }
                    result
                } else {
                    val result = encodeStatusResponse(StatusCode.GENERIC_ERROR)
                    logger.debug("JustIN Mobile Protocol layer, received something aside from OPEN when READY")
                    result
                }
                NfcState.CONNECTED -> when (command) {
                    // A second OPEN within a session is refused and the state stays CONNECTED.
                    CommandType.Open -> encodeStatusResponse(StatusCode.GENERIC_ERROR)
                    CommandType.Close -> {
                        logger.debug("JustIN Mobile Protocol layer, treating CLOSE command: ${toHexString(data)}")
                        val status = validateClose(data)
                        val result = if (status != StatusCode.SUCCESS) {
                            encodeStatus(status)
                        } else {
                            val handleClose = handleClose(data)
                            encodeStatus(handleClose)
                        }
                        logger.debug("JustIN Mobile Protocol layer, responding to CLOSE command: ${toHexString(result)}")
                        // OnClose fires even when CLOSE failed validation, so any CLOSE packet
                        // ends the session; an exception from handleClose skips this step.
                        stateMachine.fire(NfcEvent.OnClose, callback)
                        result
                    }
                    CommandType.ReadTag -> {
                        logger.debug("JustIN Mobile Protocol layer, treating READ TAG command: ${toHexString(data)}")
                        val status = validateReadTag(data)
                        val result = if (status != StatusCode.SUCCESS) {
                            toResponseBytes(Pair(status, byteArrayOf(0)))
                        } else {
                            val tagData = handleReadTag(data, inSession)
                            toResponseBytes(tagData)
                        }
                        logger.debug("JustIN Mobile Protocol layer, responding to READ TAG command: ${toHexString(result)}")
                        result
                    }
                    CommandType.WriteTag -> {
                        logger.debug("JustIN Mobile Protocol layer, treating WRITE TAG command: ${toHexString(data)}")
                        val status = validateWriteTag(data)
                        val result = if (status != StatusCode.SUCCESS) {
                            encodeStatusBytes(status)
                        } else {
                            val writeStatus = handleWriteTag(data, inSession)
                            encodeStatusBytes(writeStatus)
                        }
                        logger.debug("JustIN Mobile Protocol layer, responding to WRITE TAG command: ${toHexString(result)}")
                        result
                    }
                }
            }
        } catch (e: InvalidEventException) {
            logger.error("Invalid event, logic violation: ${e.localizedMessage}")
            throw InvalidDataException(e.localizedMessage.toString())
        }

    }

}
