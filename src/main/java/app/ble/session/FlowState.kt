package app.ble.session

/** States of the connection flows (BleHandshake, ProtocolConnectFlow). */
enum class FlowState : ProtocolStateName {
    IDLE,
    CONNECTING,
    CONNECTED_WITH_SERVICES,
    WRITE_APP_PROTOCOL,
    READ_PROTOCOL_INFO,
    HANDLE_PROTOCOL_VERSION;

    override fun label() = name
}

/** Events of the connection flows. */
@Suppress("EnumEntryName")
enum class Operation : ProtocolEventName {
    connectedWithServices,
    writeAppProtocol,
    readProtocolInfo,
    receivedProtocolInfo,
    disconnect,
    unexpectedResponse;

    override fun label() = name
}

/** Protocol info layouts: BLE_1 is the 3-byte legacy reply, BLE_2 may carry device identifiers. */
enum class BleVersion { VERSION_BLE_1, VERSION_BLE_2 }

typealias ProtocolVersion = BleVersion

/** Layouts of the device identifiers that follow the protocol info. */
enum class NfcVersion { VERSION_NFC_1, VERSION_NFC_2, VERSION_BLE_1, VERSION_BLE_2 }

enum class Backend { BLE, NFC }
