package app.listener;

/** Told by an event controller of what it handles. */
public interface Listener {
}
