/*
 * Holds two volatile link flags, so a write on one thread is seen on the others without locking;
 * the differently named getters and setters are aliases over these two fields.
 */
package app.ble.session;

/** Link state of one connection, shared by its flow and its process. */
public class ControlFlags {
    private volatile boolean connected;
    private volatile boolean servicesDiscovered;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Reads the same field as isConnected, because there is no separate GATT flag.
     */
    public boolean isGattConnected() {
        return connected;
    }

    public void setGattConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isServicesDiscovered() {
        return servicesDiscovered;
    }

    public boolean servicesDiscovered() {
        return servicesDiscovered;
    }

    public void setServicesDiscovered(boolean servicesDiscovered) {
        this.servicesDiscovered = servicesDiscovered;
    }
}
