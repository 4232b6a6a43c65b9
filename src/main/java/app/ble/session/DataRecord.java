package app.ble.session;

import java.util.List;

/**
 * One record of a digital key: its tag identifier, its raw data, the access properties that
 * govern reads and writes, and whether it is authenticated (served as it is, never written).
 */
public class DataRecord {

    /** Access flags, one bit each, so they can be ORed into one byte and tested as masks. */
    public enum Property {
        WRITABLE(0x01),
        WRITE_WITHOUT_SECURITY(0x02),
        READ_WITHOUT_SECURITY(0x04),
        READABLE(0x08),
        REMOVE_IF_ABSENT(0x10),
        OVERWRITE_IF_PRESENT(0x20);

        private final byte code;

        Property(int code) {
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }
    }

    private final RecordIdentifier identifier;
    private byte[] rawData;
    private final List<Property> properties;
    private final boolean authenticated;

    public DataRecord(RecordIdentifier identifier, byte[] rawData, List<Property> properties, boolean authenticated) {
        this.identifier = identifier;
        this.rawData = rawData;
        this.properties = properties;
        this.authenticated = authenticated;
    }

    public RecordIdentifier getIdentifier() {
        return identifier;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String toHex() {
        return Hex.toHexString(rawData);
    }
}
