package orderstate

/** The state of a mobile order; Moshi reads and writes it by constant name. */
enum class State {
    OrderDone,
}
