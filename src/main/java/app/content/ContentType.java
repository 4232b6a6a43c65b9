package app.content;

/** The kind of content an event is about. */
public interface ContentType {
}
