package app.backend;

/** What an event controller renders through. */
public interface Backend {
}
