/*
 * Callback interface that receives events by content type and exposes a boxed integer code.
 */
package app.events;

import app.content.ContentType;

public interface EventListener {
    void onEvent(ContentType contentType);

    Integer getCode();
}
