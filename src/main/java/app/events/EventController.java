/*
 * Interface for an event listener that can also be controlled, with enable and ready checks, a
 * listener, visibility, refresh, state, payload, renderer and title.
 */
package app.events;

import app.payload.Payload;

import app.listener.Listener;

import app.backend.Backend;
import app.backend.Operation;

public interface EventController extends EventListener {
    boolean isEnabled();

    void setListener(Listener listener);

    void setVisible(boolean visible);

    void refresh();

    Operation getState();

    boolean isReady();

    Payload getPayload();

    void setRenderer(Backend backend);

    void setTitle(String title);
}
