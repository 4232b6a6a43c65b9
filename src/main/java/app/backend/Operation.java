package app.backend;

/** The state an event controller reports. */
public interface Operation {
}
