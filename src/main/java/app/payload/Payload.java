package app.payload;

/** What an event controller carries. */
public interface Payload {
}
