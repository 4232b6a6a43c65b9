package app.ble.session;

import doorlock.error.JustinException;

/**
 * The context a FlowController runs over: its current state, the events it queues, and what the
 * connection flows keep along the way (the last error and the parsed device parameters). Open for
 * callbacks that only need the state.
 */
public class OperationSequencer implements FlowHandler {
    private FlowController flow;
    private ProtocolStateName state;
    private JustinException exception;
    private BleParameters parameters;

    void bind(FlowController flow, ProtocolStateName start) {
        this.flow = flow;
        this.state = start;
    }

    void moveTo(ProtocolStateName state) {
        this.state = state;
    }

    public ProtocolStateName getState() {
        return state;
    }

    public ProtocolStateName currentState() {
        return state;
    }

    /** Queues the event behind those already queued; it is dropped if the state has no transition for it. */
    public void enqueue(ProtocolEventName event) {
        flow.enqueue(event, this, false, false);
    }

    /** Queues the event ahead of those already queued. */
    public void enqueueFirst(ProtocolEventName event) {
        flow.enqueue(event, this, true, false);
    }

    public void fire(ProtocolEventName event) {
        enqueue(event);
    }

    public JustinException getException() {
        return exception;
    }

    public void setException(JustinException exception) {
        this.exception = exception;
    }

    public JustinException getError() {
        return exception;
    }

    public void setError(JustinException exception) {
        this.exception = exception;
    }

    public BleParameters getParameters() {
        return parameters;
    }

    public void setParameters(BleParameters parameters) {
        this.parameters = parameters;
    }

    /** As an event handler a plain context does nothing. */
    @Override
    public void call(OperationSequencer context) {
    }
}
