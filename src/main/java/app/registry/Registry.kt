package app.registry

/** Holds the keys that registered singletons are found under. */
interface Registry {
    /** Identifies one registered entry by instance. */
    interface Key
}
