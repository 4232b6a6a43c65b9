package flow

import app.network.SessionStateProvider

/** Holds the session state provider that the start registers, for the flows that read the session. */
object FlowRegistry {
    var sessionState: SessionStateProvider? = null
        private set

    fun register(provider: SessionStateProvider) {
        sessionState = provider
    }
}
