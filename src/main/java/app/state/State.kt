package app.state

/** The app state that a [app.contract.StateProvider] exposes. */
interface State
